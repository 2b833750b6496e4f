/*
 * Drives the ads-removal offer from end to end. AdsServer answers on ports 80 and 443,
 * MainActivity starts through AppTestSupport, and Settings starts AdsService. Each test then
 * checks the Database rows, the dialog's step text, started intents and toasts. flags and stored
 * read the table back. fetchAds builds and runs the service by hand, because the host only records
 * that it was started. install fakes a package install, and openAdsDialog and tapStep drive the
 * dialog, which needs the settings field set first.
 */
package com.example.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Utils.Database;
import com.example.Utils.Utils;
import com.selvedex.deletemediarecovery.AppTestSupport;
import com.selvedex.deletemediarecovery.R;
import com.selvedex.deletemediarecovery.SettingActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import adsserver.AdsServer;

@RunWith(RobolectricTestRunner.class)
public class AdsRemovalTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private HttpServer tls;
    private SettingActivity settings;

    @Before
    public void startAdsServer() throws Exception {
        server = AdsServer.start(80);
        tls = AdsServer.startTls(443);
        // Cleared for each test, so reports().get(0) is a report sent during this test.
        AdsServer.reports().clear();
        grantStorage();
        start();
    }

    @After
    public void stopAdsServer() {
        // Both servers stop with no delay, which frees the ports for the next test's servers.
        server.stop(0);
        tls.stop(0);
    }

    /**
     * How many rows a package has, then the download, review and share flags of its row.
     */
    private String flags(String packageName) {
        Database database = new Database(app);
        database.open();
        Cursor row = database.getUniqueRecord(packageName);
        // Example: one row with download "1", review "0" and share "0" gives "1 100", and no row
        // gives "0".
        String flags = row.getCount() + (row.moveToFirst() ? " " + row.getString(5) + row.getString(6) + row.getString(7) : "");
        database.close();
        return flags;
    }

    /**
     * How many rows were ever stored.
     */
    private long stored() {
        Database database = new Database(app);
        database.open();
        Cursor last = database.getLastRecord();
        // Column 0 is _id. Because of AUTOINCREMENT, the newest id equals the number of inserts,
        // and an empty table gives 0.
        long id = last.moveToFirst() ? last.getLong(0) : 0;
        database.close();
        return id;
    }

    /**
     * Opens Settings and runs the AdsService that it starts until both promoted apps are stored.
     */
    private AdsService fetchAds() throws Exception {
        settings = openSettings();
        Intent intent = shadowOf(settings).getNextStartedService();
        assertEquals(AdsService.class.getName(), intent.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 delivers the intent that SettingActivity sent.
        AdsService service = Robolectric.buildService(AdsService.class, intent).create().startCommand(0, 1).get();
        // waitFor runs the looper until both rows are in, or fails after 15 seconds.
        waitFor(() -> stored() == 2);
        return service;
    }

    private Dialog openAdsDialog() {
        settings.findViewById(R.id.lay_adsremove).performClick();
        idle();
        // Returns null when no dialog was shown after the last ShadowDialog.reset.
        return ShadowDialog.getLatestDialog();
    }

    private static String step(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_step)).getText().toString();
    }

    private static void tapStep(Dialog dialog) {
        // The dialog's one action view. These tests show it opening the offered app's store page
        // at step 1, this app's page at step 2 and a share at step 3, and removing the ads once
        // all three steps are done.
        dialog.findViewById(R.id.iv_download).performClick();
        idle();
    }

    private long installReceivers() {
        // Counts only AppInstallNotifyReceiver instances, so other registered receivers don't
        // change the number.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof AppInstallNotifyReceiver).count();
    }

    private void install(String packageName) {
        install(packageName, true);
    }

    /**
     * A package install as a phone reports it, with this app's screen in front or with no task of
     * this app.
     */
    private void install(String packageName, boolean inFront) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, SettingActivity.class);
        // The running tasks decide whether a screen is told. With SettingActivity on top the
        // dialog moves, and with no task only the row is updated, as
        // installOfTheStoredAppMovesTheDialogToStep2 shows.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(inFront ? Collections.singletonList(task) : Collections.emptyList());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        idle();
    }

    @Test
    public void theAlarmAndSettingsFetchThePromotedAppsOnce() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm repeats every 300 ms of wall-clock time and wakes the device.
        assertEquals(300, alarm.getIntervalMs());

        // Firing the alarm's PendingIntent starts AdsService, which the host only records.
        alarm.operation.send();
        assertEquals(AdsService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        AdsService service = fetchAds();
        // Each promoted app has one row with all three flags at "0", and com.example.notes has no
        // row.
        assertEquals("1 000", flags("com.example.photoeditor"));
        assertEquals("1 000", flags("com.example.musicbox"));
        assertEquals("0", flags("com.example.notes"));

        // The timer's task returns, ready for its next run, and a second fetch stores nothing new.
        service.adsData = null;
        Thread run = new Thread(service.new Timertask());
        run.start();
        // The task must end within 15 seconds rather than keep running.
        run.join(15000);
        assertFalse(run.isAlive());
        waitFor(() -> service.adsData != null);
        // Still 2, because the second fetch adds no row for a package that is already stored.
        assertEquals(2, stored());
        assertEquals("1 000", flags("com.example.musicbox"));
    }

    @Test
    public void noFetchOnceTheDownloadIsComplete() throws Exception {
        Utils.saveToUserDefaults(app, "downloadcomplete", "1");
        settings = openSettings();
        AdsService service = Robolectric.buildService(AdsService.class, shadowOf(settings).getNextStartedService())
                .create().get();
        // Gives a fetch time to start. With downloadcomplete set none does, so adsData stays null
        // and the table stays empty.
        Thread.sleep(1500);
        idle();
        assertNull(service.adsData);
        assertEquals(0, stored());
    }

    @Test
    public void anErrorReplyStoresNothing() throws Exception {
        server.stop(0);
        // A replacement server on the same port answers every path with HTTP 200, but with a
        // status_code of 500 in its body.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            byte[] error = "{\"status_code\":\"500\",\"msg\":\"error\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, error.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(error);
            }
        });
        server.start();
        // The timer stays idle; this fetch is answered on the main thread.
        Utils.saveToUserDefaults(app, "downloadcomplete", "1");
        AdsService service = Robolectric.buildService(AdsService.class).create().get();
        service.getAppData();
        waitFor(() -> service.adsData != null);
        // The reply is parsed, so adsData is set, but it carries no list and nothing is stored.
        assertNull(service.adsData.adsList);
        assertEquals(0, stored());
    }

    @Test
    public void installOfTheStoredAppMovesTheDialogToStep2() throws Exception {
        fetchAds();
        Dialog dialog = openAdsDialog();
        assertEquals("Step : 1/3", step(dialog));
        ImageView icon = dialog.findViewById(R.id.iv_apicon);
        // The icon loads apart from the dialog, and a bitmap 200 pixels wide means the served
        // image has arrived.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 200);
        tapStep(dialog);
        // Step 1 opens the store page of com.example.musicbox, the app stored last, which is the
        // one the dialog offers.
        assertEquals("market://details?id=com.example.musicbox", nextStarted(settings).getData().toString());

        // An install of a package with no row changes neither the step, downloadcomplete nor any
        // flag.
        install("com.example.other");
        assertEquals("Step : 1/3", step(dialog));
        assertEquals("", Utils.getFromUserDefaults(app, "downloadcomplete"));
        assertEquals("1 000", flags("com.example.musicbox"));

        // With no task of this app, the install is recorded and no screen is told.
        install("com.example.photoeditor", false);
        assertEquals("1 100", flags("com.example.photoeditor"));
        assertEquals("Step : 1/3", step(dialog));

        // With Settings in front, installing the offered app sets its download flag and
        // downloadcomplete, and moves the dialog to step 2.
        install("com.example.musicbox");
        assertEquals("Step : 2/3", step(dialog));
        assertEquals("1", Utils.getFromUserDefaults(app, "downloadcomplete"));
        assertEquals("1 100", flags("com.example.musicbox"));

        // Away and back, Settings keeps one install receiver; once it is gone, none is left.
        settingsController.pause().stop().restart().start().resume();
        assertEquals(1, installReceivers());
        settingsController.pause().stop().destroy();
        assertEquals(0, installReceivers());
    }

    @Test
    public void threeStepsRemoveAds() throws Exception {
        fetchAds();
        Dialog dialog = openAdsDialog();
        install("com.example.musicbox");

        tapStep(dialog);
        // Step 2 opens this app's own store page. Coming back to Settings through pause and resume
        // moves the dialog to step 3.
        assertEquals("market://details?id=com.selvedex.deletemediarecovery", nextStarted(settings).getData().toString());
        settingsController.pause().resume();
        assertEquals("Step : 3/3", step(dialog));

        // WhatsApp is installed so that the step-3 share targets it.
        install("com.whatsapp");
        tapStep(dialog);
        Intent share = nextStarted(settings);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // All three flags are now set on the offered app's row.
        assertEquals("1 111", flags("com.example.musicbox"));

        dialog.findViewById(R.id.iv_close).performClick();
        dialog = openAdsDialog();
        // Reopened after every step is done, the dialog shows text_cong.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.text_cong).getVisibility());

        tapStep(dialog);
        waitFor(() -> "Successfully removed ads!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", Utils.getFromUserDefaults(app, "adremoved"));
        // The report, over HTTPS, names the promoted app that was installed.
        Map<String, String> report = AdsServer.reports().get(0);
        assertEquals("111", report.get("download") + report.get("review") + report.get("share"));
        assertEquals("Music Box 1 com.example.musicbox", report.get("app_name") + " " + report.get("app_id") + " " + report.get("package_name"));

        ShadowDialog.reset();
        // Once the ads are removed, the click shows a toast and no dialog.
        settings.findViewById(R.id.lay_adsremove).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Ads has been already removed from your application", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogShowsTheStepOfTheStoredFlags() throws Exception {
        settings = openSettings();
        // Each entry holds download, review and share, then the expected step text. With all three
        // set the text returns to "Step : 1/3" and text_cong shows.
        String[][] flags = {{"0", "0", "0", "Step : 1/3"}, {"1", "0", "0", "Step : 2/3"},
                {"1", "1", "0", "Step : 3/3"}, {"1", "1", "1", "Step : 1/3"}};
        for (int i = 0; i < flags.length; i++) {
            Database database = new Database(app);
            database.open();
            // Each row gets its own package and is inserted last, so it is the row the dialog
            // reads and earlier rows don't affect it.
            database.insertAdsData("1", "p" + (i + 1), "App", "http://ads.example/adsremover/icons/notes.png", flags[i][0], flags[i][1], flags[i][2]);
            database.close();
            Dialog dialog = openAdsDialog();
            assertEquals(flags[i][3], step(dialog));
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.text_cong).getVisibility());
            // Dismissed so that the next click opens a fresh dialog.
            dialog.dismiss();
        }
    }
}
