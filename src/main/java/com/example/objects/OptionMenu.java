/*
 * Plain holder pairing a menu entry's resource id with its title.
 */
package com.example.objects;

public class OptionMenu {
    public int resource;
    public String title;
}
