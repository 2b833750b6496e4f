/*
 * Polls an ads server on a timer and stores newly listed apps in the local database while the user
 * default "downloadcomplete" is empty. Each Timertask run posts a request, and
 * GetAppDataResponseHandler parses the JSON reply with Gson into AdsData and inserts each package
 * not yet stored. onDestroy cancels the timer and starts the service again while that flag stays
 * empty. AppInstallNotifyReceiver sets the flag once a stored app is installed, and that ends both
 * the requests and the restarts.
 */
package com.example.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.example.Utils.Database;
import com.example.Utils.Utils;
import com.example.objects.AdsData;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvedex.deletemediarecovery.SettingActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class AdsService extends Service {

    Context mcontext;

    AdsData adsData;

    Timer timer;
    String url = "http://ads.example/adsremover/index.php/adsremover/get_app_data";

    @Override
    public void onCreate() {
        super.onCreate();
        mcontext=this;
        if (timer == null) {
            timer = new Timer();
            // The first run comes after 500 ms, then one every 1,000,000 ms, which is about 16
            // minutes 40 seconds between scheduled starts.
            timer.scheduleAtFixedRate(new Timertask(), 500,  //delay
                    1000000); //period
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        // An empty flag means no listed app has been installed yet, so the service is brought
        // back. Once the flag is "1" it stays stopped.
        if (Utils.getFromUserDefaults(this, "downloadcomplete").equals("")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//API 26/Oreo and higher: the repeating alarm restarts it (a foreground start would need startForeground)
            SettingActivity.startAdsService(getApplicationContext());
        } else {////Android version is below API 26/Oreo
            startService(new Intent(getApplicationContext(), AdsService.class));
        }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Sends app_id=1 as form parameters, and the client's timeout is set to 60000 ms.
     */
    public void getAppData() {
        RequestParams params = new RequestParams();
        params.add("app_id", "1");
        Log.e("request params", "" + params.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.post(url, params, new GetAppDataResponseHandler());
    }


    public class GetAppDataResponseHandler extends AsyncHttpResponseHandler {
        // The answer comes on the main thread, so the timer's thread needs no Looper of its own
        public GetAppDataResponseHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            String response_string = new String(response);
            Log.e("AppData", "" + response_string);

            Database database = new Database(mcontext);
            adsData = new Gson().fromJson(response_string, AdsData.class);

            // A reply without an info list, such as an error status, stores nothing
            for (int i = 0; adsData.adsList != null && i < adsData.adsList.size(); i++) {


                database.open();
                // The package name is the uniqueness key: an entry whose package is already stored
                // is skipped, so repeated polls add no duplicates.
                Cursor cursor = database.getUniqueRecord(adsData.adsList.get(i).app_package_name);

                Log.e("cursour count", "" + cursor.getCount());
                // A new entry gets three "0" values, and AppInstallNotifyReceiver later marks its
                // download through updateDownload.
                if (cursor.getCount() > 0) {
                    // already stored
                    database.close();

                } else {
                    // add
                    database.insertAdsData(adsData.adsList.get(i).app_id, adsData.adsList.get(i).app_package_name, adsData.adsList.get(i).app_name, adsData.adsList.get(i).app_icon, "0", "0", "0");
                }

                cursor.close();
                database.close();
            }
        }

        /**
         * A failed request is dropped, and the next timer run simply asks again.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

        }
    }



    public class Timertask extends TimerTask {

        @Override
        public void run() {

            // The flag is checked on each tick, so setting it stops further requests without
            // cancelling the timer.
            if (Utils.getFromUserDefaults(AdsService.this, "downloadcomplete").equals("")){

                        // Returns at once, ready for the timer's next run
                        getAppData();
                        Log.e("service running","true");

            }
        }

    }



}
