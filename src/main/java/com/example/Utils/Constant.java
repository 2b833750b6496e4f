package com.example.Utils;

/**
 * Device details that SettingActivity.sendAppData reports. MainActivity fills them at start.
 */
public class Constant {
    public static String DeviceId = "";
    /**
     * Stays empty: nothing in the app registers for push messages.
     */
    public static String DeviceToken = "";
    public static String email = "";
    public static String track_country = "";
}
