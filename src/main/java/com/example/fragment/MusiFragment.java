/*
 * Finds hidden folders anywhere on external storage, lists the audio files inside them by file
 * extension, and lets the user check rows and copy them into recoveryFolder. init starts a
 * background walk with countFile. When the walk ends, getdata filters the files, fills
 * AllFileListAdapter and only then wires the Cancel and Recover buttons. allFileDatas, folderDatas
 * and the adapter's position-keyed booleanArray are shared by the scan, the row taps and
 * RecoverAsync. lay_bottom is shown while any row is checked. RecoverAsync copies the checked
 * paths and then resets every check.
 */
package com.example.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.Utils.Utils;
import com.example.gcm.GlobalClass;
import com.example.objects.AllFileData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selvedex.deletemediarecovery.MainActivity;
import com.selvedex.deletemediarecovery.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MusiFragment extends Fragment {
    private DisplayImageOptions options;
    View view;
    ImageLoader imageLoader;
    LinearLayout lay_nodatafound;
    ImageView iv_nodata;
    /**
     * allFileDatas holds the audio files shown in the list; folderDatas holds the hidden folders
     * that countFile found and getdata reads.
     */
    ArrayList<AllFileData> allFileDatas = new ArrayList<AllFileData>();
    ArrayList<AllFileData> folderDatas = new ArrayList<AllFileData>();
    TextView text_cancel, text_recover;
    ListView list_allfile;
    AllFileListAdapter allFileListAdapter;
    LinearLayout lay_bottom;
    /**
     * Recovered files are written here; the trailing "/" lets RecoverAsync append a bare file name to
     * build the target path.
     */
    public static final String recoveryFolder = Environment.getExternalStorageDirectory() + "/DataRecovery/";
    /**
     * Created in RecoverAsync.onPreExecute, retitled on each progress update and dismissed in
     * onPostExecute of the same task.
     */
    ProgressDialog loading = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_allfile, container, false);
        imageLoader = ImageLoader.getInstance();
        // The loader gets a default configuration again each time this fragment's view is created.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // RGB_565 uses two bytes per pixel with no alpha; images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_photo_back)
                .showImageForEmptyUri(R.drawable.iv_photo_back).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
                .cacheOnDisc().build();
        // init must run after inflation because it looks up every widget in this view.
        init(view);
        return view;
    }

    public void init(View view) {
        list_allfile = view.findViewById(R.id.list_allfile);
        lay_bottom = view.findViewById(R.id.lay_bottom);
        text_cancel = view.findViewById(R.id.text_cancel);
        text_recover = view.findViewById(R.id.text_recover);
        lay_nodatafound = view.findViewById(R.id.lay_nodatafound);
        iv_nodata = view.findViewById(R.id.iv_nodata);
        allFileListAdapter = new AllFileListAdapter(getActivity());
        list_allfile.setAdapter(allFileListAdapter);
        // countFile appends to folderDatas and returns that same list, so this assignment keeps
        // the one list rather than a copy, and a new view of this fragment starts both lists
        // empty. The walk of the whole storage runs off the main thread, and the list is filled
        // when it ends.
        allFileDatas = new ArrayList<AllFileData>();
        folderDatas = new ArrayList<AllFileData>();
        new AsyncTask<Void, Void, ArrayList<AllFileData>>() {
            @Override
            protected ArrayList<AllFileData> doInBackground(Void... params) {
                return countFile(Environment.getExternalStorageDirectory().getPath());
            }

            @Override
            protected void onPostExecute(ArrayList<AllFileData> result) {
                // This runs on the main thread; result is the same folderDatas list that countFile
                // filled.
                folderDatas = result;
                // A fragment that is detached before the walk ends has no activity, and getdata
                // needs one for preferences and resources, so nothing is shown.
                if (getActivity() != null) {
                    getdata();
                }
            }
        }.execute();
    }

    /**
     * Repeats init's scan on the calling thread and installs a fresh adapter, so earlier checks
     * are dropped; getdata then sets the button listeners again.
     */
    public void reFresh() {
        allFileDatas = new ArrayList<AllFileData>();
        folderDatas = new ArrayList<AllFileData>();
        allFileListAdapter = new AllFileListAdapter(getActivity());
        list_allfile.setAdapter(allFileListAdapter);
        // folderDatas must be emptied first, because countFile appends to it.
        folderDatas = countFile(Environment.getExternalStorageDirectory().getPath());
        getdata();
    }


    // Recursively collects every hidden folder (except .thumbnails) below the given path.
    public ArrayList<AllFileData> countFile(String path) {
        File srcDir = new File(path);
        // A missing path, or one that is a plain file, leaves the list unchanged.
        if (srcDir.exists() && srcDir.isDirectory()) {
            // listFiles gives null for a folder that can't be read, so that branch is simply
            // skipped.
            File[] fl = srcDir.listFiles();
            if (fl != null) {
                for (File f : fl) {
                    if (f.isDirectory()) {
                        // On Android, File.isHidden is true for names that start with a dot.
                        if (f.isHidden()) {
                            if (!f.getName().equals(".thumbnails")) {
                                AllFileData allFileData = new AllFileData();
                                allFileData.foldername = f.getAbsolutePath();
                                folderDatas.add(allFileData);
                            }
                        }
                        // Recursion goes into every directory, hidden or not. For example,
                        // /storage/A/.cache/B/.x yields both .cache and .x.
                        countFile(f.getAbsolutePath());
                    }
                }
            }
        }
        // Recursive calls ignore this return value because they all add to the one shared list.
        return folderDatas;
    }

    /**
     * Looks only at files directly inside each found folder, without going deeper. It keeps those
     * whose names match the chosen extensions, shows either the list or the empty image, and then
     * sets the button listeners.
     */
    public void getdata() {
        // Entry i is a comma-separated group of extensions, picked when the i-th flag in the
        // "music" preference is true.
        CharSequence[] audio_array = {"3ga,4mp,8svx", "mp2,mp3,mpa", "sng,sou,vox", "a2m,aa,aa3", "acd-zip,acm,act",
                "xspf,zpl,zvd", "uax,ult,uni"};

        for (int e = 0; e < folderDatas.size(); e++) {
            File f[] = new File(folderDatas.get(e).foldername).listFiles();
            if (f != null) {
                for (File file : f) {
                    if (file != null) {
                        if (file.isFile()) {
                            // The preference is read again for every file. An empty value means no
                            // choice is saved, so a fixed set of suffixes is used instead. The
                            // match is case-sensitive, so "SONG.MP3" is not listed.
                            if (Utils.getFromUserDefaults(getActivity(), "music").equals("")) {
                                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".3ga") || file.getName().endsWith(".4mp")
                                        || file.getName().endsWith(".mp2") || file.getName().endsWith(".mpa") || file.getName().endsWith(".sng")
                                        || file.getName().endsWith(".sou") || file.getName().endsWith(".vox") || file.getName().endsWith(".a2m")
                                        || file.getName().endsWith(".aa") || file.getName().endsWith(".aa3")) {
                                    Log.e("folder name", "" + file.getName());
                                    AllFileData allFileData = new AllFileData();
                                    allFileData.filename = file.getName();
                                    // Integer division truncates: 5,500,000 bytes / 1,048,576
                                    // gives 5.
                                    allFileData.size = file.length() / (1024 * 1024);
                                    allFileData.path = file.getAbsolutePath();
                                    allFileDatas.add(allFileData);
                                }
                            } else {
                                // The "music" preference holds one true/false flag per entry of audio_array
                                ArrayList<String> arrayList = new ArrayList<>();
                                // Example: a value of "false,true" keeps only the group
                                // "mp2,mp3,mpa".
                                final String[] arrStrings = Utils.getFromUserDefaults(getActivity(), "music").split(",");
                                for (int i = 0; i < arrStrings.length; i++) {
                                    if (arrStrings[i].equals("true")) {
                                        arrayList.add(String.valueOf(audio_array[i]));
                                    }
                                }
                                for (int p = 0; p < arrayList.size(); p++) {
                                    final String[] strings = arrayList.get(p).split(",");
                                    for (int l = 0; l < strings.length; l++) {
                                        // The dot is added, so "mp3" matches "a.mp3" but not
                                        // "amp3".
                                        if (file.getName().endsWith("." + strings[l])) {
                                            Log.e("folder name", "" + file.getName());
                                            AllFileData allFileData = new AllFileData();
                                            allFileData.filename = file.getName();
                                            allFileData.size = file.length() / (1024 * 1024);
                                            allFileData.path = file.getAbsolutePath();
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
        // The adapter copies these entries into its own list. When nothing is found, the list is
        // hidden and the music placeholder image is shown.
        if (allFileDatas.size() > 0) {
            lay_nodatafound.setVisibility(View.GONE);
            list_allfile.setVisibility(View.VISIBLE);
            allFileListAdapter.addAll(allFileDatas);
        } else {
            list_allfile.setVisibility(View.GONE);
            lay_nodatafound.setVisibility(View.VISIBLE);
            iv_nodata.setBackgroundResource(R.drawable.iv_music_nodata);
        }

        // Cancel clears every check by giving the adapter a new, empty flag array, hides the bar
        // and calls showDialogue, so the hosting activity must be a MainActivity.
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the adapter again makes the ListView rebind every row, so no switch
                // keeps its checked drawable.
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
                    // The paths come in list order. With no row checked, the button does nothing.
                    ArrayList<String> mTempArry = allFileListAdapter.getCheckedItems();
                    if (mTempArry.size() > 0) {
                        // The target folder has to exist before the task starts writing copies
                        // into it.
                        createRecoveryFolder();
                        new RecoverAsync(mTempArry).execute();
                    }

                }
            }
        });

    }

    /**
     * An existing directory is left alone. Otherwise mkdirs creates DataRecovery and any missing
     * parents.
     */
    public void createRecoveryFolder() {
        File sdImageMainDirectory = new File(recoveryFolder);
        if (sdImageMainDirectory.exists() && sdImageMainDirectory.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                sdImageMainDirectory.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds its own copy of the rows. booleanArray maps a row position to its checked flag, so it
     * refers to positions rather than files, and it must be replaced whenever the rows are
     * replaced, as Cancel and RecoverAsync do.
     */
    public class AllFileListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<AllFileData> data = new ArrayList<AllFileData>();
        public int REQEUEST_OTHER_PROFILE = 15;
        private Activity mContext;
        View.OnClickListener mClickListener;
        SparseBooleanArray booleanArray;

        public AllFileListAdapter(Activity c) {
            // Cache the LayoutInflate to avoid asking for a new
            // one
            // each time.
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mContext = c;
            // SparseBooleanArray.get returns false for a key never set, so every row starts
            // unchecked.
            booleanArray = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public AllFileData getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // A row's id is just its position.
            return i;
        }

        /**
         * This replaces the rows, not adds to them: the list is cleared first and then refilled.
         */
        public void addAll(List<AllFileData> collection) {
            try {
                data.clear();
                data.addAll(collection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        /**
         * Collects the paths of checked rows in position order. Flags stored for positions beyond
         * the current rows are ignored.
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
            Integer counter = 0;
            for (int i = 0; i < data.size(); i++) {
                if (booleanArray.get(i)) {
                    counter++;
                }
            }
            return counter;
        }

        /**
         * A simple method that adds an item and refreshes the list.
         */
        public void AddItem(AllFileData data) {
            try {
                this.data.add(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A new row view is inflated only when none is recycled. Its holder travels in the
            // view's tag, so findViewById runs once per view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_allfile, null);
                viewHolder = new ViewHolder();
                viewHolder.text_filename = convertView.findViewById(R.id.text_filename);
                viewHolder.text_size = convertView.findViewById(R.id.text_size);
                viewHolder.iv_switch = convertView.findViewById(R.id.iv_switch);
                viewHolder.iv_img = convertView.findViewById(R.id.iv_img);
                viewHolder.lay_switch = convertView.findViewById(R.id.lay_switch);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                // The switch drawable is set on every bind because a recycled view still shows the
                // drawable of the row it held before.
                final boolean state = booleanArray.get(position);
                Log.e("state", "" + state);
                if (state) {
                    viewHolder.iv_switch.setBackgroundResource(R.drawable.switch_off);
                } else {
                    viewHolder.iv_switch.setBackgroundResource(R.drawable.switch_on);
                }
                viewHolder.text_filename.setText(data.get(position).filename);
                // A file under 1 MB has size 0, so its size text is empty.
                if (data.get(position).size > 0) {
                    viewHolder.text_size.setText(String.valueOf(data.get(position).size) + " MB");
                } else {
                    viewHolder.text_size.setText("");
                }
                // Show the embedded album art, if any
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                // The album art is read on the UI thread for every row that is bound. An
                // unreadable file shows the placeholder, and the rest of the row is still bound.
                try {
                    mmr.setDataSource(data.get(position).path);
                    byte[] art = mmr.getEmbeddedPicture();
                    Bitmap bmp = null;
                    if (art != null) {
                        bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(art));
                        viewHolder.iv_img.setImageBitmap(bmp);
                    } else {
                        viewHolder.iv_img.setImageDrawable(getResources().getDrawable(R.drawable.iv_photo_back));
                    }
                } catch (Exception e) {
                    viewHolder.iv_img.setImageDrawable(getResources().getDrawable(R.drawable.iv_photo_back));
                } finally {
                    mmr.release();
                }
                // Giving the image its own click listener makes it clickable, so a tap on the
                // picture is handled here and doesn't toggle the row.
                viewHolder.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // A new listener is made on every bind so that it captures the row's current
                // position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap first raises the shared tap counter, before the flag flips.
                        counterdisplay(Utils.getFromUserDefaults(getActivity(),
                                "addid"));
                        // The flag is read at tap time, not at bind time, so repeated taps keep
                        // alternating.
                        final boolean state = booleanArray.get(position);
                        if (state)
                            viewHolder.iv_switch.setBackgroundResource(R.drawable.switch_on);
                        if (!state)
                            viewHolder.iv_switch.setBackgroundResource(R.drawable.switch_off);
                        // Example: an unchecked row stores true, the count becomes 1 and the
                        // bottom bar appears; tapping it again stores false and hides the bar.
                        booleanArray.put(position, !state);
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
            return convertView;
        }

        /**
         * Uses the smaller of the two ratios, which keeps the aspect ratio and fits the longer
         * side to maxImageSize. For example, 400x200 with 100 gives a ratio of 0.25 and a size of
         * 100x50. A 50x50 image with 100 is enlarged to 100x100.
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

        /**
         * The row's widgets, found once and stored in the row view's tag.
         */
        public class ViewHolder {
            TextView text_filename, text_size;
            ImageView iv_switch, iv_img;
            RelativeLayout lay_switch;
        }
    }

    /**
     * Copies the given paths off the main thread, reports progress as "done/total" and, when
     * finished, resets the list and tells the user the outcome.
     */
    public class RecoverAsync extends AsyncTask<Void, String, Void> {
        /**
         * The absolute paths taken from getCheckedItems when Recover was tapped.
         */
        ArrayList<String> mTempArry;
        // Files that could not be copied
        int failed;

        public RecoverAsync(ArrayList<String> mTempArry) {
            this.mTempArry = mTempArry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Any error while creating or showing the dialog is swallowed, so the copy runs
                // even without a dialog.
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Recover Music Files... ");
                loading.show();
            } catch (Exception e) {
            }
        }

        /**
         * Each file is copied under its own name into recoveryFolder. A file whose name an earlier one
         * of this run already took gets a number in front, so none is overwritten. A failed copy
         * is logged and still counted, so the progress text always reaches total, e.g. "10/10",
         * and the end tells of it.
         */
        protected Void doInBackground(Void... unused) {
            int progress = 0;
            // total is fixed before the loop starts, while progress counts every file attempted.
            int total = mTempArry.size();
            HashSet<String> names = new HashSet<>();
            for (int i = 0; i < mTempArry.size(); i++) {
                File src = new File(mTempArry.get(i));
                File dest = new File(recoveryFolder + src.getName());
                // Example: three sources named song.mp3 become song.mp3, 1_song.mp3 and
                // 2_song.mp3, because each taken name makes the loop try the next number.
                for (int n = 1; !names.add(dest.getName()); n++) {
                    dest = new File(recoveryFolder + n + "_" + src.getName());
                }
                try {
                    copyFile(src, dest);
                } catch (IOException e) {
                    e.printStackTrace();
                    failed++;
                }
                progress++;
                // publishProgress passes the text to onProgressUpdate on the main thread.
                publishProgress(progress + "/" + total);
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Example: the dialog reads "3/10  Recover Music Files... ".
            loading.setMessage(progress[0] + "  Recover Music Files... ");
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {
            }
            // As with Cancel, the checks are cleared by a new flag array and a rebind of the rows.
            lay_bottom.setVisibility(View.GONE);
            list_allfile.setAdapter(allFileListAdapter);
            allFileListAdapter.booleanArray = new SparseBooleanArray();
            allFileListAdapter.addAll(allFileDatas);
            // Once the screen is gone there is no one to tell.
            if (getActivity() == null) {
                return;
            }
            // Example: if 2 of 10 copies threw, the toast reads "2 of 10 Music Files could not be
            // Recovered!".
            Toast.makeText(getActivity(), failed > 0 ? failed + " of " + mTempArry.size() + " Music Files could not be Recovered!"
                    : "Music Files Recover Done!Please Check DataRecovery Folder On Your InternalStorage.", Toast.LENGTH_LONG).show();
            ((MainActivity) getActivity()).showDialogue();
        }
    }

    /**
     * When source and target are the same path nothing is copied and true is returned. Otherwise a
     * read or write failure is thrown as IOException, which RecoverAsync counts as failed.
     */
    private boolean copyFile(File src, File dst) throws IOException {
        if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {

        } else {
            // Both streams are closed when the copy ends or fails.
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(dst)) {
                // Copies 1 KB at a time: a 2,500-byte file is read as 1024, 1024 and 452 bytes.
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the file, which stops the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Row taps call this with the saved "addid" preference, but only the static counter changes
     * here.
     */
    public void counterdisplay(String view) {
        // Counts every row tap in the shared GlobalClass.tapCount.
        GlobalClass.tapCount++;
        Log.e("counter value", "" + GlobalClass.tapCount);
    }


}
