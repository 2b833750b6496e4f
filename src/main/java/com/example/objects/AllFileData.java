/*
 * Plain holder for one file's path, name, size, folder, package, status and image.
 */
package com.example.objects;

public class AllFileData {
    public String path;
    public String filename;
    public long size;
    public String foldername;
    public String packagename;
    public String status;
    public String image;
}
