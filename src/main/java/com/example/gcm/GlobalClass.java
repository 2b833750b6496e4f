package com.example.gcm;

public class GlobalClass {
    /**
     * Counts the taps on rows and settings options, shared by every screen.
     */
    public static int tapCount;
}
