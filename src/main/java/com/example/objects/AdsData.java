/*
 * Gson reads the ads server's JSON reply into this class: a status code, a message and a list of
 * app entries, with each field bound to the JSON key in its annotation.
 */
package com.example.objects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdsData {

    @SerializedName("status_code")
    public String status_code;

    @SerializedName("msg")
    public String msg;

    /**
     * Stays null when the reply has no info key, and the service's loop checks for that.
     */
    @SerializedName("info")
    public List<Info> adsList;

    /**
     * This is an inner, non-static class, and Gson fills one of these for each element of the info
     * array.
     */
    public class Info {

        @SerializedName("app_id")
        public String app_id;

        @SerializedName("app_package_name")
        public String app_package_name;

        @SerializedName("app_name")
        public String app_name;

        @SerializedName("app_icon")
        public String app_icon;

        @SerializedName("app_created")
        public String app_created;

        @SerializedName("app_send")
        public String app_send;

    }
}
