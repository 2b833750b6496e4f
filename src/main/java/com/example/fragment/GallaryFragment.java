/*
 * Finds hidden folders anywhere under external storage, lists the image files that sit directly
 * inside them in a selectable grid, and copies the chosen ones into recoveryFolder. init starts a
 * background walk in countFile that fills folderDatas. When the walk ends, getdata runs on the
 * main thread: it reads folderDatas, fills allFileDatas with matching files, hands them to
 * AllFileListAdapter and wires the cancel and recover buttons. The adapter keeps the selection in
 * a SparseBooleanArray keyed by grid position, so the list is reloaded only with a new adapter or
 * a new array. RecoverAsync copies the selected paths off the UI thread, then resets the grid and
 * the selection.
 */
package com.example.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.Utils.Utils;
import com.example.gcm.GlobalClass;
import com.example.objects.AllFileData;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selvedex.deletemediarecovery.MainActivity;
import com.selvedex.deletemediarecovery.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Lists image files found directly inside hidden folders under external storage and lets the user
 * select some and copy them into recoveryFolder.
 */
public class GallaryFragment extends Fragment {
    View view;
    ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Image files found by getdata; the grid shows this list, and both cancel and recovery reload
     * the grid from it.
     */
    ArrayList<AllFileData> allFileDatas = new ArrayList<>();
    /**
     * Hidden folders found by countFile; each entry sets only foldername.
     */
    ArrayList<AllFileData> folderDatas = new ArrayList<>();

    AllFileListAdapter allFileListAdapter;
    GridView list_allfile;
    LinearLayout lay_bottom;
    TextView text_cancel, text_recover;
    LinearLayout lay_nodatafound;
    ImageView iv_nodata;
    /**
     * Progress dialog of RecoverAsync, created in its onPreExecute; it stays null until a recovery
     * starts.
     */
    ProgressDialog loading = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gallary, container, false);

        // ImageLoader is a process-wide singleton, configured here with default settings built
        // from this activity.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // Thumbnails show iv_photo_back while loading or for an empty URI, decode as RGB_565 (two
        // bytes per pixel, no alpha) and are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_photo_back)
                .showImageForEmptyUri(R.drawable.iv_photo_back)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        init(view);
        return view;
    }

    public void init(View view) {
        list_allfile = view.findViewById(R.id.list_allfile);

        //calbackView
        lay_bottom = view.findViewById(R.id.lay_bottom);
        text_cancel = view.findViewById(R.id.text_cancel);
        text_recover = view.findViewById(R.id.text_recover);

        //nodatafound
        lay_nodatafound = view.findViewById(R.id.lay_nodatafound);
        iv_nodata = view.findViewById(R.id.iv_nodata);

        // A new adapter starts with an empty selection; getdata fills it when the walk ends.
        allFileListAdapter = new AllFileListAdapter(getActivity());
        list_allfile.setAdapter(allFileListAdapter);

        // countFile fills folderDatas before getdata reads it, so this order must stay. The walk
        // of the whole storage runs off the main thread, and the grid is filled when it ends. Both
        // lists start empty, for a new view of this fragment too.
        allFileDatas = new ArrayList<>();
        folderDatas = new ArrayList<>();
        new AsyncTask<Void, Void, ArrayList<AllFileData>>() {
            @Override
            protected ArrayList<AllFileData> doInBackground(Void... params) {
                return countFile(Environment.getExternalStorageDirectory().getPath());
            }

            @Override
            protected void onPostExecute(ArrayList<AllFileData> result) {
                // countFile returns the same folderDatas list it appended to, so the field keeps
                // pointing at that list.
                folderDatas = result;
                // The walk can outlast the fragment, and getdata needs an activity for preferences
                // and views, so it is skipped once the fragment is detached.
                if (getActivity() != null) {
                    getdata();
                }
            }
        }.execute();
    }

    /**
     * Same reload as init, but the storage walk runs on the calling thread, and getdata changes
     * views, so this must be called on the main thread and blocks it until the walk ends.
     */
    public void reFresh() {
        allFileDatas = new ArrayList<>();
        folderDatas = new ArrayList<>();
        allFileListAdapter = new AllFileListAdapter(getActivity());
        list_allfile.setAdapter(allFileListAdapter);

        folderDatas = countFile(Environment.getExternalStorageDirectory().getPath());
        getdata();
    }

    /**
     * Walks every directory under path depth first and appends each hidden directory except one
     * named .thumbnails to the folderDatas field; .thumbnails is still descended into. Hidden
     * folders are recursed like any other, so nested ones are added too, e.g. /sdcard/.a/b/.c adds
     * both /sdcard/.a and /sdcard/.a/b/.c. The recursive results are ignored because every level
     * appends to the same field, so callers empty folderDatas first or old entries remain.
     */
    public ArrayList<AllFileData> countFile(String path) {
        File f = new File(path);
        // listFiles returns null for a path that is not a readable directory, which the null check
        // below covers.
        File file[] = f.listFiles();
        if (f.exists()) {
            if (f.isDirectory() && file != null) {
                for (File fi : file) {
                    if (fi.isDirectory()) {
                        if (fi.isHidden() && !fi.getName().equals(".thumbnails")) {
                            AllFileData allFileData = new AllFileData();
                            allFileData.foldername = fi.getAbsolutePath();
                            folderDatas.add(allFileData);
                        }
                        countFile(fi.getAbsolutePath());
                    }
                }
            }
        }
        return folderDatas;
    }

    /**
     * Adds to allFileDatas the files directly inside each folder of folderDatas, not those in its
     * subfolders, whose names end in an accepted extension, then shows the grid or the empty state
     * and sets the two button listeners. It appends, so callers reset allFileDatas first, and it
     * reads preferences and changes views, so it needs the main thread and an attached fragment.
     */
    public void getdata() {
        // Extension groups chosen by position: flag i of the saved setting enables group i.
        CharSequence imageTypes[] = new CharSequence[]{"jpg,jpeg,gif",
                "png,pmg,pgf", "apx,apng,pic", "cpc,cpg,cps",
                "jp2,jpc,jps", "wbmp,wbz,webp", "xcf,xpm,yuv"};
        for (int j = 0; j < folderDatas.size(); j++) {
            File file = new File(folderDatas.get(j).foldername);
            File listFile[] = file.listFiles();
            if (listFile != null) {
                for (File list : listFile) {
                    if (list != null) {
                        if (list.isFile()) {
                            // When the stored setting equals the empty string, a fixed set of
                            // eight extensions is used instead of the groups.
                            if (Utils.getFromUserDefaults(getActivity(), "iamge").equals("")) {
                                if (list.getName().endsWith(".jpeg") || list.getName().endsWith(".jpg")
                                        || list.getName().endsWith(".png") || list.getName().endsWith(".gif")
                                        || list.getName().endsWith(".pmg") || list.getName().endsWith(".pgf")
                                        || list.getName().endsWith(".apx") || list.getName().endsWith(".apng")) {
                                    AllFileData allFileData = new AllFileData();
                                    allFileData.filename = list.getName();
                                    // Whole mebibytes rounded down: a 3,000,000-byte file gives 2,
                                    // and any file under 1,048,576 bytes gives 0.
                                    allFileData.size = list.length() / (1024 * 1024);
                                    allFileData.path = list.getAbsolutePath();
                                    allFileDatas.add(allFileData);
                                }
                            } else {
                                ArrayList<String> lstarray = new ArrayList<>();
                                // Example: "true,false,true" enables jpg, jpeg, gif and apx, apng,
                                // pic; a flag other than exactly "true" leaves its group out.
                                String flags[] = Utils.getFromUserDefaults(getActivity(), "iamge").split(",");
                                for (int i = 0; i < flags.length; i++) {
                                    if (flags[i].equals("true")) {
                                        lstarray.add(String.valueOf(imageTypes[i]));
                                    }
                                }

                                for (int i = 0; i < lstarray.size(); i++) {
                                    String stringlist[] = lstarray.get(i).split(",");
                                    for (int k = 0; k < stringlist.length; k++) {
                                        // The leading dot keeps photo.xjpg from counting as jpg;
                                        // endsWith is case-sensitive, so IMG.JPG does not match.
                                        if (list.getName().endsWith("." + stringlist[k])) {
                                            Log.e("folder name", "" + list.getName());
                                            AllFileData allFileData = new AllFileData();
                                            allFileData.filename = list.getName();
                                            allFileData.size = list.length() / (1024 * 1024);
                                            allFileData.path = list.getAbsolutePath();
                                            allFileDatas.add(allFileData);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (allFileDatas.size() > 0) {
            lay_nodatafound.setVisibility(View.GONE);
            list_allfile.setVisibility(View.VISIBLE);
            // The adapter copies these entries into its own list.
            allFileListAdapter.addAll(allFileDatas);
        } else {
            list_allfile.setVisibility(View.GONE);
            lay_nodatafound.setVisibility(View.VISIBLE);
            iv_nodata.setBackgroundResource(R.drawable.iv_img_nodata);
        }

        // Clears the selection by giving the adapter a new SparseBooleanArray and reloading the
        // same files, so every cell redraws unchecked; the host activity is cast to MainActivity.
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list_allfile.setAdapter(allFileListAdapter);
                allFileListAdapter.booleanArray = new SparseBooleanArray();
                allFileListAdapter.addAll(allFileDatas);
                lay_bottom.setVisibility(View.GONE);
                ((MainActivity) getActivity()).showDialogue();
            }
        });

        text_recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allFileListAdapter != null) {
                    ArrayList<String> getselectedItems = allFileListAdapter.getCheckedItems();
                    // Recovery starts only when at least one cell is checked, and the folder is
                    // created first so the copies have a target.
                    if (getselectedItems.size() > 0) {
                        createRecoveryFolder();
                        new RecoverAsync(getselectedItems).execute();
                    }
                }
            }
        });
    }

    /**
     * mkdirs creates missing parents and reports failure through its return value, not an
     * exception; if the folder is still missing, each copy throws an IOException and is counted in
     * RecoverAsync.failed.
     */
    public void createRecoveryFolder() {
        File f = new File(recoveryFolder);
        if (f.exists() && f.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                f.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The trailing slash lets a file name be appended directly, for example recoveryFolder + "a.jpg".
     */
    public static final String recoveryFolder = Environment.getExternalStorageDirectory() + "/DataRecovery/";

    /**
     * Copies the bytes of sourceFile into destFile in 1024-byte chunks, creating or truncating
     * destFile; it returns true or throws IOException, never false. For identical paths it returns
     * at once, because opening the output would truncate the file being read.
     */
    private boolean copyFile(File sourceFile, File destFile) throws IOException {
        if (sourceFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
            return true;
        }

        // Both streams are closed when the copy ends or fails.
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream and returns 0 only for an empty buffer, which buf
            // never is.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }

        return true;
    }

    /**
     * Backs the grid with its own copy of the file list and keeps per-position check state in
     * booleanArray; because checks follow positions, new data without a new booleanArray would
     * leave checks on the wrong files.
     */
    public class AllFileListAdapter extends BaseAdapter {
        View.OnClickListener mClickListener;
        private LayoutInflater inflater;
        /**
         * Check state by position in data; a missing key reads as false.
         */
        SparseBooleanArray booleanArray;
        private ArrayList<AllFileData> data = new ArrayList<>();
        private Activity mContext;
        public int REQEUEST_OTHER_PROFILE = 15;

        public AllFileListAdapter(Activity con) {
            inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = con;
            booleanArray = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public AllFileData getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the contents rather than appending, then redraws; check state is left alone, so
         * callers reset booleanArray themselves.
         */
        public void addAll(List<AllFileData> datalist) {
            try {
                data.clear();
                data.addAll(datalist);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        /**
         * Paths of the checked rows in grid order; empty when nothing is checked.
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();

            for (int i = 0; i < data.size(); i++) {
                if (booleanArray.get(i)) {
                    mTempArry.add(data.get(i).path);
                }
            }
            return mTempArry;
        }

        public Integer getCheckedCountForTextView() {
            Integer mTempArry = 0;

            for (int i = 0; i < data.size(); i++) {
                if (booleanArray.get(i)) {
                    mTempArry = mTempArry + 1;
                }
            }
            return mTempArry;
        }

        /**
         * Appends one entry, whose position becomes the previous count, and redraws.
         */
        public void AddItem(AllFileData messageObject) {
            try {
                data.add(messageObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        /**
         * Reuses a recycled cell through its ViewHolder tag, draws the check state of position,
         * starts the thumbnail load and binds the tap listener again, so a recycled cell acts on
         * its current position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder myinfo;

            if (view == null) {
                view = inflater.inflate(R.layout.list_item_gallary, null);
                myinfo = new ViewHolder();
                myinfo.iv_switch = view.findViewById(R.id.iv_switch);
                myinfo.iv_img = view.findViewById(R.id.iv_img);
                myinfo.picture1 = view.findViewById(R.id.picture1);

                view.setTag(myinfo);
            } else {
                myinfo = (ViewHolder) view.getTag();
            }

            try {
                boolean state = booleanArray.get(position);
                Log.e("state", "" + state);
                // Checked cells show switch_off and an overlay of black at about one third opacity
                // (alpha 0x55); unchecked cells clear both, since a recycled cell may still show
                // an earlier position's state.
                if (state) {
                    myinfo.iv_switch.setBackgroundResource(R.drawable.switch_off);
                    myinfo.picture1.setBackgroundColor(Color.parseColor("#55000000"));
                } else {
                    myinfo.iv_switch.setBackgroundResource(0);
                    myinfo.picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }

                final ViewHolder holder = myinfo;
                imageLoader.displayImage("file://" + data.get(position).path, myinfo.iv_img, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        Bitmap scaledBitmap = scaleDown(loadedImage, 200, true);
                        holder.iv_img.setImageBitmap(scaledBitmap);
                    }
                });

                myinfo.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        counterdisplay(Utils.getFromUserDefaults(getActivity(), "addid"));
                        // Flips this position's check and redraws only this cell, then shows the
                        // bottom bar while any cell is checked; checking two cells and unchecking
                        // one leaves a count of 1, so the bar stays.
                        boolean isCheked = booleanArray.get(position);
                        if (isCheked) {
                            holder.iv_switch.setBackgroundResource(0);
                            holder.picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        }
                        if (isCheked == false) {
                            holder.iv_switch.setBackgroundResource(R.drawable.switch_off);
                            holder.picture1.setBackgroundColor(Color.parseColor("#55000000"));
                        }
                        booleanArray.put(position, !isCheked);
                        if (getCheckedCountForTextView() > 0) {
                            lay_bottom.setVisibility(View.VISIBLE);
                        } else {
                            lay_bottom.setVisibility(View.GONE);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Scales both sides by one ratio so the longer side equals maxImageSize, enlarging small
         * images too. Example with 200: 800x400 gives min(0.25, 0.5) = 0.25 and 200x100, while
         * 100x50 gives ratio 2 and also 200x100.
         */
        public Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                                boolean filter) {
            float ratio = Math.min(
                    maxImageSize / realImage.getWidth(),
                    maxImageSize / realImage.getHeight());
            int width = Math.round(ratio * realImage.getWidth());
            int height = Math.round(ratio * realImage.getHeight());

            Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                    height, filter);
            return newBitmap;
        }

        public class ViewHolder {
            ImageView iv_switch, iv_img, picture1;
        }
    }

    /**
     * Copies the selected paths into recoveryFolder off the UI thread. A file whose name an earlier one
     * of this run already took gets a number in front, so none is overwritten.
     */
    public class RecoverAsync extends AsyncTask<Void, String, Void> {
        /**
         * Paths to copy, in the order getCheckedItems returned them.
         */
        ArrayList<String> mTempArry;
        // Files that could not be copied
        int failed;

        public RecoverAsync(ArrayList<String> mArray) {
            this.mTempArry = mArray;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog is kept in the fragment field loading so the progress and end
                // callbacks can update and dismiss it.
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Recover photos... ");
                loading.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            int total = mTempArry.size();
            int found = 0;
            // Names given out in this run; add returns false for a taken name, which drives the
            // renaming loop, so three sources named a.jpg become a.jpg, 1_a.jpg and 2_a.jpg.
            HashSet<String> names = new HashSet<>();
            for (int i = 0; i < mTempArry.size(); i++) {
                File sourceFile = new File(mTempArry.get(i));
                File desFile = new File(recoveryFolder + sourceFile.getName());
                for (int n = 1; !names.add(desFile.getName()); n++) {
                    desFile = new File(recoveryFolder + n + "_" + sourceFile.getName());
                }
                try {
                    copyFile(sourceFile, desFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    failed++;
                }
                // The counter counts processed files, including failed copies, so the message
                // reads "processed/total", e.g. "3/5". The end tells of the failed ones.
                found = found + 1;
                publishProgress((found) + "/" + (total));
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Runs on the UI thread with the "processed/total" text sent by doInBackground.
            loading.setMessage(values[0] + "  Recover Photos... ");
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {
            }
            // Restores the grid the way the cancel button does: full list, no checks, bottom bar
            // hidden.
            lay_bottom.setVisibility(View.GONE);
            list_allfile.setAdapter(allFileListAdapter);
            allFileListAdapter.booleanArray = new SparseBooleanArray();
            allFileListAdapter.addAll(allFileDatas);
            // Once the screen is gone there is no one to tell.
            if (getActivity() == null) {
                return;
            }
            // Example: 5 selected with 2 failures reads "2 of 5 Photos could not be Recovered!".
            Toast.makeText(getActivity(), failed > 0 ? failed + " of " + mTempArry.size() + " Photos could not be Recovered!"
                    : "Photos Recover Done!Please Check DataRecovery Folder On Your InternalStorage.", Toast.LENGTH_LONG).show();
            ((MainActivity) getActivity()).showDialogue();
        }
    }

    private InterstitialAd interstitialAds;

    /**
     * Counts thumbnail taps in the shared GlobalClass.tapCount.
     */
    public void counterdisplay(String addid) {

        // tapCount is static, so it keeps counting across fragments while the class stays loaded.
        GlobalClass.tapCount++;
        Log.e("counter value", "" + GlobalClass.tapCount);
    }
}
