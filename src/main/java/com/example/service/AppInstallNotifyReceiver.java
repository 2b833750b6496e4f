/*
 * Reacts to package install broadcasts. When the newly installed package is one the ads service
 * stored, it marks it downloaded and sets the "downloadcomplete" flag that halts AdsService
 * polling. If this app's task is in front, it also sends a local "sendAppInstalled" broadcast
 * carrying the package and app name. Removals are only logged.
 */
package com.example.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.Utils.Database;
import com.example.Utils.Utils;

import java.util.List;

public class AppInstallNotifyReceiver extends BroadcastReceiver {
    /**
     * Saved in onReceive so that sendAppInstalledBroadcast can reach LocalBroadcastManager.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            //data app removed
            Log.e("package installed","no");
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

            //data app added

            Uri uri = intent.getData();
            // For data "package:com.foo.bar" this yields "com.foo.bar".
            String packageName = uri.getEncodedSchemeSpecificPart();
            // Stays null when the package can't be found, and is then sent as a null extra.
            String appName = null;
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                context.getPackageManager().getApplicationIcon(info);
                appName = context.getPackageManager().getApplicationLabel(info).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Database database = new Database(context);
            database.open();
            Cursor cursor = database.getUniqueRecord(packageName);

            // Packages the ads service never listed are ignored here.
            if (cursor.getCount() > 0) {
                database.open();
                database.updateDownload(packageName, "1");
                database.close();

                // Once this is set, AdsService stops requesting and no longer restarts itself on
                // destroy.
                Utils.saveToUserDefaults(context, "downloadcomplete", "1");

                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the top task is asked for, since only its top activity matters.
                List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(1);
                // With no task of this app, no screen of it is in front to tell
                if (!runningTasks.isEmpty()) {
                    ActivityManager.RunningTaskInfo ar = runningTasks.get(0);

                    Log.d("current task :", "CURRENT Activity ::"
                            + runningTasks.get(0).topActivity.getClass().getSimpleName());

                    // The broadcast goes out only when this app's own screen is on top.
                    if (ar.topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                        sendAppInstalled(packageName, appName);
                    }
                }
            }

            cursor.close();
            database.close();

        }
    }

    /**
     * Local receivers must register for the action "sendAppInstalled", and msg holds the package
     * name.
     */
    private void sendAppInstalled(String msg, String appName) {
        Intent intent = new Intent("sendAppInstalled");
        sendAppInstalledBroadcast(intent, msg, appName);
    }

    private void sendAppInstalledBroadcast(Intent intent, String message, String
            appName) {
        intent.putExtra("message", message);
        intent.putExtra("appname", appName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
