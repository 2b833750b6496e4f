/*
 * Finds files with chosen document, source and archive extensions inside hidden folders of
 * external storage, lists them with a switch per row, and copies the selected ones into a recovery
 * folder. Building the view starts a background walk (countFile) that gathers hidden folders into
 * folderDatas. getdata then scans the direct files of each such folder, filtered by the
 * "otherfile" preference, into allFileDatas and hands them to the adapter. The adapter keeps its
 * own copy of the rows and a position-keyed SparseBooleanArray of selections, which drives the
 * bottom bar and getCheckedItems. The recover button passes the checked paths to RecoverAsync,
 * which copies them off the main thread while a ProgressDialog shows the count, then clears the
 * selection.
 */
package com.example.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FilesFragment extends Fragment {

    AllFileListAdapter allFileListAdapter;
    ListView list_allfile;
    ImageLoader imageLoader;
    /**
     * Rows found by getdata; the adapter receives a copy through addAll, and cancel and recovery
     * both reload it from this list.
     */
    ArrayList<AllFileData> allFileDatas = new ArrayList<AllFileData>();
    /**
     * Hidden folders found by countFile, which appends to this field while it recurses, so it must
     * be reset before each walk.
     */
    ArrayList<AllFileData> folderDatas = new ArrayList<AllFileData>();
    /**
     * Built once when the class loads; the trailing slash lets a file name be appended directly,
     * as RecoverAsync does.
     */
    public static final String recoveryFolder = Environment.getExternalStorageDirectory() + "/DataRecovery" + "/";
    LinearLayout lay_bottom, lay_nodatafound;
    TextView text_cancel, text_recover;
    ImageView iv_nodata;
    ProgressDialog loading = null;
    View view;
    private DisplayImageOptions options;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_allfile, container, false);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // Placeholder drawable for loading and empty URIs, 16-bit RGB_565 bitmaps, and caching in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_photo_back)
                .showImageForEmptyUri(R.drawable.iv_photo_back)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        init(view);
        return view;
    }

    public void init(View v) {
        list_allfile = v.findViewById(R.id.list_allfile);
        lay_bottom = v.findViewById(R.id.lay_bottom);
        text_cancel = v.findViewById(R.id.text_cancel);
        text_recover = v.findViewById(R.id.text_recover);
        lay_nodatafound = v.findViewById(R.id.lay_nodatafound);
        iv_nodata = v.findViewById(R.id.iv_nodata);
        allFileListAdapter = new AllFileListAdapter(getActivity());
        list_allfile.setAdapter(allFileListAdapter);
        // A new view of this fragment scans afresh, so both lists start empty. The walk of the
        // whole storage runs off the main thread, and the list is filled when it ends.
        allFileDatas = new ArrayList<AllFileData>();
        folderDatas = new ArrayList<AllFileData>();
        new AsyncTask<Void, Void, ArrayList<AllFileData>>() {
            @Override
            protected ArrayList<AllFileData> doInBackground(Void... params) {
                return countFile(Environment.getExternalStorageDirectory().getPath());
            }

            @Override
            protected void onPostExecute(ArrayList<AllFileData> result) {
                // result is the same list object that countFile filled, so this assignment keeps
                // the gathered folders.
                folderDatas = result;
                // getdata reads preferences through getActivity, so it is skipped when the
                // fragment is no longer attached once the walk ends.
                if (getActivity() != null) {
                    getdata();
                }
            }
        }.execute();
    }

    /**
     * Resets both lists and the adapter, then walks storage and fills the list synchronously on
     * the calling thread, unlike init, which walks in the background.
     */
    public void reFresh() {
        allFileDatas = new ArrayList<AllFileData>();
        folderDatas = new ArrayList<AllFileData>();
        allFileListAdapter = new AllFileListAdapter(getActivity());
        list_allfile.setAdapter(allFileListAdapter);

        folderDatas = countFile(Environment.getExternalStorageDirectory().getPath());
        getdata();
    }

    // Recursively collects hidden folders (except ".thumbnails") below the given path.
    public ArrayList<AllFileData> countFile(String path) {
        // Every subdirectory is descended into, hidden or not, and ".thumbnails" too, so a hidden
        // folder below it is still recorded. For example, /sdcard/.a/.b records both .a and .b. A
        // directory whose listFiles returns null is skipped.
        File f = new File(path);
        File files[];

        if (f != null && f.exists() && f.isDirectory()) {

            files = f.listFiles();
            if (files != null) {
                for (File inFile : files) {
                    if (inFile.isDirectory()) {
                        if (inFile.isHidden() && !(inFile.getName().equals(".thumbnails"))) {
                            AllFileData allFileData = new AllFileData();
                            allFileData.foldername = inFile.getAbsolutePath();
                            folderDatas.add(allFileData);
                        }
                        countFile(inFile.getAbsolutePath());
                    }
                }
            }
        }
        // Returns the shared field, so the result covers every call since the last reset, not only
        // the given path.
        return folderDatas;
    }

    public void getdata() {
        // Six extension groups, indexed in the same order as the flags stored under "otherfile".
        CharSequence[] otherTypefile = new CharSequence[]{"apk,zip,txt", "c,pdf,cpp", "php,rar,tar", "java,doc,htc", "7z,arc,boo", "tcl,vcs,c++"};

        // Only the direct files of each hidden folder are checked; subfolders were already
        // recorded on their own by countFile.
        for (int i = 0; i < folderDatas.size(); i++) {
            File f = new File(folderDatas.get(i).foldername);
            File[] files1 = f.listFiles();
            if (files1 != null) {
                for (File inFile : files1) {
                    if (inFile != null && inFile.isFile()) {
                        // An empty preference means no choice was saved, so the fixed default list
                        // below is used.
                        if (Utils.getFromUserDefaults(getActivity(), "otherfile").equals("")) {
                            if (inFile.getName().endsWith(".txt") || inFile.getName().endsWith(".doc") || inFile.getName().endsWith(".pdf")
                                    || inFile.getName().endsWith(".rar") || inFile.getName().endsWith(".apk") || inFile.getName().endsWith(".c")
                                    || inFile.getName().endsWith(".cpp") || inFile.getName().endsWith(".php") || inFile.getName().endsWith(".tar")
                                    || inFile.getName().endsWith(".java") || inFile.getName().endsWith(".htc") || inFile.getName().endsWith(".c++")
                                    || inFile.getName().endsWith(".zip")) {
                                Log.e("folder name", "" + inFile.getName());
                                AllFileData allFileData = new AllFileData();
                                allFileData.filename = inFile.getName();
                                // Integer division gives whole megabytes, so 2,500,000 bytes
                                // becomes 2 and any file under 1 MB becomes 0, which the adapter
                                // shows as a blank size.
                                allFileData.size = inFile.length() / 1048576;
                                allFileData.path = inFile.getAbsolutePath();
                                allFileDatas.add(allFileData);
                            }
                        } else {
                            // "otherfile" holds one true/false flag per extension group above
                            ArrayList<CharSequence> selectedStrings = new ArrayList<>();
                            // Flag j selects group j. For example, "true,false,true" selects
                            // "apk,zip,txt" and "php,rar,tar", so a file matches if its name ends
                            // with any of those six extensions.
                            String[] strArray = Utils.getFromUserDefaults(getActivity(), "otherfile").split(",");
                            for (int j = 0; j < strArray.length; j++) {
                                if (strArray[j].equals("true")) {
                                    selectedStrings.add(String.valueOf(otherTypefile[j]));
                                }
                            }
                            for (int k = 0; k < selectedStrings.size(); k++) {
                                String[] strArray1 = selectedStrings.get(k).toString().split(",");
                                for (int l = 0; l < strArray1.length; l++) {
                                    // The dot is prepended so that an extension matches only as a
                                    // suffix after a dot, and "x.c++" does not match ".c".
                                    if (inFile.getName().endsWith("." + strArray1[l])) {
                                        Log.e("folder name", "" + inFile.getName());
                                        AllFileData allFileData = new AllFileData();
                                        allFileData.filename = inFile.getName();
                                        allFileData.size = inFile.length() / 1048576;
                                        allFileData.path = inFile.getAbsolutePath();
                                        allFileDatas.add(allFileData);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Rows go to the adapter only when something was found; otherwise the list is hidden and
        // the empty-state image is shown.
        if (allFileDatas.size() > 0) {
            lay_nodatafound.setVisibility(View.GONE);
            list_allfile.setVisibility(View.VISIBLE);
            allFileListAdapter.addAll(allFileDatas);
        } else {
            list_allfile.setVisibility(View.GONE);
            lay_nodatafound.setVisibility(View.VISIBLE);
            iv_nodata.setBackgroundResource(R.drawable.iv_files_nodata);
        }
        // Cancel drops every selection by giving the adapter a new SparseBooleanArray and
        // reloading the rows, then hides the bottom bar.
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
                // Recovery starts only with at least one checked row; the folder is created first
                // so that copies into it can open their output files.
                if (allFileListAdapter != null) {
                    ArrayList<String> selectedStrings = allFileListAdapter.getCheckedItems();
                    if (selectedStrings.size() > 0) {
                        createRecoveryFolder();
                        new RecoverAsync(selectedStrings).execute();
                    }
                }
            }
        });
    }

    /**
     * mkdirs also creates any missing parent directories; if the directory already exists, it only
     * logs.
     */
    public void createRecoveryFolder() {
        File dir = new File(recoveryFolder);
        if (dir.exists() && dir.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class RecoverAsync extends AsyncTask<Void, String, Void> {
        /**
         * Paths of the checked rows, in list order, as returned by getCheckedItems.
         */
        ArrayList<String> mTempArry;
        // Files that could not be copied
        int failed;

        public RecoverAsync(ArrayList<String> selectedStrings) {
            mTempArry = selectedStrings;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any exception while showing the dialog is swallowed, so the copy still runs without
            // it.
            try {
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Recover Files... ");
                loading.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int length = mTempArry.size();
            int count = 0;
            HashSet<String> names = new HashSet<>();
            for (int i = 0; i < mTempArry.size(); i++) {
                File sourcePath = new File(mTempArry.get(i));
                // Every file goes straight into the DataRecovery folder under its bare name. A
                // selected file whose name an earlier one of this run already took gets a number
                // in front, so no copy overwrites another.
                File destPath = new File(recoveryFolder + sourcePath.getName());
                // names.add returns false when a name is already taken, so the loop tries 1_, 2_
                // and so on. For example, two files both called a.txt become a.txt and 1_a.txt.
                for (int n = 1; !names.add(destPath.getName()); n++) {
                    destPath = new File(recoveryFolder + n + "_" + sourcePath.getName());
                }

                // A failed copy is logged and counted. The counter still advances, so the progress
                // reaches length/length even when some copies failed, and the end tells of them.
                try {
                    copyFile(sourcePath, destPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    failed++;
                }
                count++;
                publishProgress("" + count + "/" + length);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread for each publishProgress; after the third of ten files the
            // message reads "3/10Recover Files... ".
            loading.setMessage(values[0] + "Recover Files... ");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }

            } catch (Exception e) {
            }
            // The view reset runs before the attachment check, so rows and selection are cleared
            // even when no message can be shown.
            lay_bottom.setVisibility(View.GONE);
            list_allfile.setAdapter(allFileListAdapter);
            allFileListAdapter.booleanArray = new SparseBooleanArray();
            allFileListAdapter.addAll(allFileDatas);
            // Once the screen is gone there is no one to tell.
            if (getActivity() == null) {
                return;
            }
            // failed only counts IOExceptions from copyFile; with 2 of 5 failing, the text reads
            // "2 of 5 Files could not be Recovered!".
            Toast.makeText(getActivity(), failed > 0 ? failed + " of " + mTempArry.size() + " Files could not be Recovered!"
                    : "Files Recover Done!Please Check DataRecovery Folder On Your InternalStorage.", Toast.LENGTH_LONG).show();
            ((MainActivity) getActivity()).showDialogue();
        }
    }

    private boolean copyFile(File source, File destination) throws IOException {
        // Copying a file onto itself is skipped and reported as success; opening the output stream
        // first would truncate the source before it is read.
        if (source.getAbsolutePath().equals(destination.getAbsolutePath())) {
            return true;
        } else {
            // Both streams are closed when the copy ends or fails.
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at end of file, and never 0 with a non-empty buffer, so the loop
                // stops only at the end.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            // On success this always returns true; a failure is reported only by the thrown
            // IOException.
            return true;
        }
    }

    /**
     * The id argument is not read; each call increments the shared static GlobalClass.tapCount and
     * logs it.
     */
    public void counterdisplay(String id) {
        GlobalClass.tapCount++;
        Log.e("counter value", "" + GlobalClass.tapCount);
    }

    /**
     * Holds its own list of rows plus a selection map keyed by row position, so selections belong
     * to positions and not to files; reloading rows without a new booleanArray would keep the old
     * positions checked.
     */
    public class AllFileListAdapter extends BaseAdapter {
        private ArrayList<AllFileData> data = new ArrayList<AllFileData>();
        private Activity mContext;
        public int REQEUEST_OTHER_PROFILE = 15;
        private LayoutInflater inflater;
        SparseBooleanArray booleanArray;
        View.OnClickListener mClickListener;

        public AllFileListAdapter(Activity context) {
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            mContext = context;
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
         * Replaces the whole contents instead of appending; copying into data means a later change
         * to the caller's list does not reach the adapter.
         */
        public void addAll(List<AllFileData> model) {
            try {
                data.clear();
                data.addAll(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        /**
         * A position missing from booleanArray reads as false, so only rows toggled an odd number
         * of times count as checked.
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (booleanArray.get(i) == true) {
                    mTempArry.add(data.get(i).path);
                }
            }
            return mTempArry;
        }

        /**
         * Counts the same positions that getCheckedItems returns; the row click handler uses it to
         * decide whether the bottom bar is shown.
         */
        public Integer getCheckedCountForTextView() {
            Integer count = 0;
            for (int i = 0; i < data.size(); i++) {
                if (booleanArray.get(i) == true) {
                    count++;
                }
            }
            return count;
        }

        public void AddItem(AllFileData favouriteData) {
            try {
                data.add(favouriteData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Rows are recycled, so the holder caches the looked-up views, and every bind below
            // must overwrite each field and listener from the current position.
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
                boolean state = booleanArray.get(position);
                Log.e("state", "" + state);
                // A checked row shows the switch_off drawable and an unchecked one switch_on; the
                // click handler below keeps the same mapping.
                if (state) {
                    viewHolder.iv_switch.setBackgroundResource(R.drawable.switch_off);
                } else {
                    viewHolder.iv_switch.setBackgroundResource(R.drawable.switch_on);
                }
                viewHolder.text_filename.setText(data.get(position).filename);
                // Sizes of 0, meaning under 1 MB, leave the size text blank.
                if (data.get(position).size > 0) {
                    viewHolder.text_size.setText(String.valueOf(data.get(position).size) + " MB");
                } else {
                    viewHolder.text_size.setText("");
                }
                viewHolder.iv_img.setBackgroundResource(R.drawable.iv_photo_back);
                // The icon is chosen by extension: apk, pdf, zip for zip, rar or tar, and the text
                // icon for everything else.
                if (data.get(position).filename.endsWith(".apk")) {
                    viewHolder.iv_img.setBackgroundResource(R.drawable.apk);
                } else if (data.get(position).filename.endsWith(".pdf")) {
                    viewHolder.iv_img.setBackgroundResource(R.drawable.pdf);
                } else if (data.get(position).filename.endsWith(".zip") || data.get(position).filename.endsWith(".rar") || data.get(position).filename.endsWith(".tar")) {
                    viewHolder.iv_img.setBackgroundResource(R.drawable.zip);
                } else {
                    viewHolder.iv_img.setBackgroundResource(R.drawable.text);
                }
                // A new listener is set on each bind, so a recycled row acts on its current
                // position and not on the one it was first built for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        counterdisplay(Utils.getFromUserDefaults(getActivity(), "addid"));
                        final boolean checkedItem = booleanArray.get(position);
                        if (checkedItem) {
                            viewHolder.iv_switch.setBackgroundResource(R.drawable.switch_on);
                        }
                        if (!checkedItem) {
                            viewHolder.iv_switch.setBackgroundResource(R.drawable.switch_off);
                        }
                        // The map is updated after the drawable, which was set from the old value,
                        // so the check count below already includes this tap.
                        booleanArray.put(position, !checkedItem);
                        if (getCheckedCountForTextView() > 0) {
                            lay_bottom.setVisibility(View.VISIBLE);
                        } else {
                            lay_bottom.setVisibility(View.GONE);
                        }
                    }
                });
                viewHolder.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public class ViewHolder {
            TextView text_filename, text_size;
            ImageView iv_switch, iv_img;
            RelativeLayout lay_switch;
        }

        /**
         * Scales by the smaller ratio, so the aspect ratio is kept and the larger side becomes
         * maxImageSize. For example, 400x200 with 100 gives a ratio of 0.25 and a result of
         * 100x50, while 50x25 is enlarged to 100x50.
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
    }
}
