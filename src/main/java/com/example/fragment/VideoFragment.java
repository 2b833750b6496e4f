/*
 * Walks external storage for hidden folders, lists the video files lying directly in them as a
 * grid of selectable thumbnails, and copies the chosen ones into a recovery folder. init starts
 * countFile off the main thread to fill folderDatas, then getdata filters each folder's files by
 * extension, fills allFileDatas, hands it to the adapter and wires the cancel and recover buttons.
 * The adapter keeps selection by grid position and a thumbnail cache by path, which
 * GetThumbnailTask fills in the background. Recover hands the checked paths to RecoverAsync, which
 * copies them behind a progress dialog and then clears the selection. countFile and getdata append
 * to the two list fields, so each scan must begin by assigning fresh lists.
 */
package com.example.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selvedex.deletemediarecovery.MainActivity;
import com.selvedex.deletemediarecovery.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class VideoFragment extends Fragment {
    /**
     * The path ends with a slash so file names can be appended directly. It is computed once, when
     * the class is loaded.
     */
    public static final String recoveryFolder = Environment
            .getExternalStorageDirectory() + "/DataRecovery/";

    View view;
    GridView list_allfile;
    LinearLayout lay_bottom;
    TextView text_cancel;
    TextView text_recover;
    LinearLayout lay_nodatafound;
    ImageView iv_nodata;
    /**
     * Matched video files, appended by getdata and shown by the adapter.
     */
    ArrayList<AllFileData> allFileDatas = new ArrayList<>();
    /**
     * Hidden folders found by countFile, each holding only foldername.
     */
    ArrayList<AllFileData> folderDatas = new ArrayList<>();

    AllFileListAdapter allFileListAdapter;
    /**
     * Progress dialog of the running RecoverAsync; null until the first recovery starts.
     */
    ProgressDialog loading = null;
    ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gallary, container, false);
        imageLoader = ImageLoader.getInstance();
        // Sets up the shared ImageLoader singleton with its default configuration for this
        // activity.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        // Placeholder drawable while loading and for empty URIs, RGB_565 pixels (two bytes each
        // instead of four), and caching in memory and on disc.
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

    /**
     * Binds the views and attaches an empty adapter first, so the grid has an adapter before any
     * data arrives.
     */
    public void init(View view) {
        list_allfile = view.findViewById(R.id.list_allfile);
        lay_bottom = view.findViewById(R.id.lay_bottom);
        text_cancel = view.findViewById(R.id.text_cancel);
        text_recover = view.findViewById(R.id.text_recover);
        lay_nodatafound= view.findViewById(R.id.lay_nodatafound);
        iv_nodata= view.findViewById(R.id.iv_nodata);

        // The adapter needs an Activity for its inflater; getActivity is set while onCreateView
        // runs.
        allFileListAdapter = new AllFileListAdapter(getActivity());
        list_allfile.setAdapter(allFileListAdapter);

        // A new view of this fragment scans afresh, so both lists start empty. The walk of the
        // whole storage runs off the main thread, and the grid is filled when it ends.
        allFileDatas = new ArrayList<>();
        folderDatas = new ArrayList<>();
        new AsyncTask<Void, Void, ArrayList<AllFileData>>() {
            @Override
            protected ArrayList<AllFileData> doInBackground(Void... params) {
                // countFile appends into the folderDatas field that was just reset and returns
                // that same list.
                return countFile(Environment.getExternalStorageDirectory()
                        .getPath());
            }

            @Override
            protected void onPostExecute(ArrayList<AllFileData> result) {
                folderDatas = result;
                // getActivity is null when the fragment was detached during the walk; getdata
                // needs it to read stored settings and reach the views.
                if (getActivity() != null) {
                    getdata();
                }
            }
        }.execute();
    }

    /**
     * Same reset and scan as init, but countFile and getdata run on the calling thread, which
     * waits until the whole storage has been walked.
     */
    public void reFresh(){
        allFileDatas =new ArrayList<>();
        folderDatas = new ArrayList<>();
        // A new adapter also starts with no selection and an empty thumbnail cache.
        allFileListAdapter = new AllFileListAdapter(getActivity());
        list_allfile.setAdapter(allFileListAdapter);

        folderDatas=    countFile(Environment.getExternalStorageDirectory()
                .getPath());
        getdata();
    }



    /**
     * Grid adapter over the video items, holding their selection flags and cached thumbnails.
     */
    public class AllFileListAdapter extends BaseAdapter {
        private ArrayList<AllFileData> data = new ArrayList<AllFileData>();
        private LayoutInflater inflater;
        private Activity mContext;
        public int REQEUEST_OTHER_PROFILE = 15;
        /**
         * Selection flags keyed by grid position, not by path; a missing key reads as false.
         * Callers replace it with a new array whenever the list is reloaded.
         */
        SparseBooleanArray booleanArray;
        /**
         * Keys are the path strings held by data, so entries stay in this weak map while those
         * items stay in the list. The thumbnail tasks fill it from their own threads.
         */
        Map<String,Bitmap>  bitmapArray=Collections.synchronizedMap(new WeakHashMap<String, Bitmap>());

        public AllFileListAdapter(Activity mContext) {
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mContext = mContext;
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
         * Replaces the whole list and redraws. Selection is not touched here, so callers reset
         * booleanArray first.
         */
        public void addAll(List<AllFileData> item) {
            try {
                data.clear();
                data.addAll(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        /**
         * Walks positions 0 to size-1, so paths come out in grid order. Example: four items with
         * positions 1 and 3 set gives the paths of items 1 and 3.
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

        /**
         * Same walk as getCheckedItems, counting instead of collecting; the tap handler uses it to
         * show or hide the bottom bar.
         */
        public Integer getCheckedCountForTextView() {
            Integer count = 0;
            for (int i = 0; i < data.size(); i++) {
                if (booleanArray.get(i)) {
                    count++;
                }
            }
            return count;
        }

        public void AddItem(AllFileData item) {
            try {
                data.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Each new tile's child views are found once and kept in a ViewHolder on the tag;
            // recycled tiles reuse it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_gallary,
                        null);
                holder = new ViewHolder();
                holder.iv_switch = convertView.findViewById(R.id.iv_switch);
                holder.iv_img = convertView.findViewById(R.id.iv_img);
                holder.picture1 = convertView.findViewById(R.id.picture1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                boolean state = booleanArray.get(position);
                Log.e("state",""+state);
                // A selected tile shows the switch_off drawable and a black overlay with alpha
                // 0x55 (85 of 255, about a third).
                if (state) {
                    holder.iv_switch.setBackgroundResource(R.drawable.switch_off);
                    holder.picture1.setBackgroundColor(Color.parseColor("#55000000"));
                } else {
                    // Both branches set the look because a recycled tile may still carry the
                    // previous item's selection.
                    holder.iv_switch.setBackgroundResource(0);
                    holder.picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                try{
                    // The tile's tag names the video whose thumbnail it may take
                    holder.iv_img.setTag(data.get(position).path);
                    // A null entry marks a thumbnail that is still being generated
                    if(bitmapArray.containsKey(data.get(position).path)){
                        holder.iv_img.setImageBitmap(bitmapArray.get(data.get(position).path));
                    }else{
                        // Putting null before starting the task stops later getView calls for
                        // this path from starting a second task. The tile shows no other video
                        // meanwhile.
                        bitmapArray.put(data.get(position).path,null);
                        holder.iv_img.setImageBitmap(null);
                        // The task keeps the ImageView and paints it only if the tag still names
                        // this path when it ends.
                        new GetThumbnailTask(holder.iv_img).execute(data.get(position).path);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }


                // The listener is set on every bind so the captured position and holder match the
                // item now shown.
                holder.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Bumps the global tap counter on every tap, selecting or not.
                        counterdisplay(Utils.getFromUserDefaults(getActivity(),"addid"));
                        boolean state = booleanArray.get(position);
                        if(state){
                            holder.iv_switch.setBackgroundResource(0);
                            holder.picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        }
                        if (!state) {
                            holder.iv_switch.setBackgroundResource(R.drawable.switch_off);
                            holder.picture1.setBackgroundColor(Color.parseColor("#55000000"));
                        }
                        // Flips the stored flag after the tile's look has been switched to match
                        // the new state.
                        booleanArray.put(position, !state);
                        // Recounts the whole list on every tap; the bar stays visible while at
                        // least one item is checked.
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

        View.OnClickListener mClickListener;
        public class ViewHolder {
            ImageView iv_switch, iv_img,picture1;
        }

        /**
         * The smaller of the two ratios keeps the aspect ratio within maxImageSize. Example:
         * 400x200 with 100 gives min(0.25, 0.5) = 0.25, so 100x50. Smaller images are scaled up
         * the same way.
         */
        public Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                                boolean filter) {
            float ratio = Math.min(maxImageSize / realImage.getWidth(),
                    maxImageSize / realImage.getHeight());
            int width = Math.round(ratio * realImage.getWidth());
            int height = Math.round(ratio * realImage.getHeight());

            Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                    height, filter);
            return newBitmap;
        }

        /**
         * Takes a MICRO_KIND frame from the video, then center-crops it to 80x80, recycling the
         * first bitmap. Any exception is logged and whatever imageThumbnail holds at that point is
         * returned, possibly null.
         */
        public Bitmap generateThumbnail(String filename) {
            Bitmap imageThumbnail = null;
            try{
                imageThumbnail = ThumbnailUtils.createVideoThumbnail(filename,
                        MediaStore.Images.Thumbnails.MICRO_KIND);

                imageThumbnail = ThumbnailUtils.extractThumbnail(imageThumbnail,
                        80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
                imageThumbnail.compress(Bitmap.CompressFormat.JPEG, 20,
                        bytearroutstream);

            }catch (Exception e){
                try{
                    e.printStackTrace();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
            return imageThumbnail;
        }
        private class GetThumbnailTask extends AsyncTask<String, Void, Bitmap> {
            private ImageView imageViewReference;
            String key;
            public GetThumbnailTask(ImageView imageView) {
                imageViewReference = imageView;
            }
            @Override
            protected Bitmap doInBackground(String... params) {
                 // Saved so onPostExecute can compare it with the view's current tag.
                 key=params[0];
                Bitmap bitmap =generateThumbnail(params[0]);
                // A null result is stored too, so containsKey stays true and getView does not
                // start another task for that path; the tile stays blank.
                bitmapArray.put(key,bitmap);
                return bitmap;
            }
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A cancelled task has still stored its bitmap in bitmapArray from the background;
                // only the view update is skipped, as it is for a tile that now shows another
                // video.
                if (isCancelled()) {
                    bitmap = null;
                }

                // A tile recycled for another video now carries a different tag and is left
                // untouched.
                if (imageViewReference != null && bitmap != null && key.equals(imageViewReference.getTag())) {
                    imageViewReference.setImageBitmap(bitmap);

                }
            }
        }


    }


    // Recursively collects hidden folders (except .thumbnails) below dir
    public ArrayList<AllFileData>  countFile(String dir) {
        // Appends into the folderDatas field, not a local list; the return values of the recursive
        // calls are ignored since they are that same field. Every subdirectory is entered, hidden
        // or not, .thumbnails included, depth first in listFiles order.
        File f = new File(dir);
        if (f.exists() && f.isDirectory()) {
            File[] files = f.listFiles();
            // listFiles gives null for a directory that cannot be read; such folders are skipped.
            if (files != null) {
                for ( File file : files) {
                    if (file.isDirectory()) {
                        if (file.isHidden() && !file.getName().equals(".thumbnails")) {
                            AllFileData objfileStatus = new AllFileData();
                            objfileStatus.foldername = file.getAbsolutePath();
                            folderDatas.add(objfileStatus);
                        }
                        countFile(file.getAbsolutePath());
                    }
                }
            }
        }
        return folderDatas;
    }

    /**
     * Looks only at the direct files of each collected folder, since nested hidden folders are
     * entries of their own. When scanning is over it shows the grid or the empty panel and sets
     * both button handlers.
     */
    public void getdata() {
        // Extension groups matching the positions of the stored "video" flags
        CharSequence arry[] = {"3g2,3gp,avi", "mpg,mp4,mpv", "vp6,vob,vp7","3gp2,3gpp,m21",
                "m2p,mvd,mve","zm2,zm3,zmv","veg,vep,vf",};
        for (int i = 0; i < folderDatas.size(); i++) {

            File[] fileNames = new File(folderDatas.get(i).foldername).listFiles();
            if(fileNames!=null) {
                for (File file : fileNames) {
                    if (file != null && file.isFile()) {
                        // The stored flags are read again for every file.
                        String finalValue=Utils.getFromUserDefaults(getActivity(),"video");
                        if (!finalValue.equals("")) {
                            ArrayList<String> wordList = new ArrayList<>();
                            // Flags are comma separated and flag j turns on arry[j]. Example:
                            // "true,false,true" selects groups 0 and 2, giving 3g2, 3gp, avi, vp6,
                            // vob and vp7.
                            String wordss[] = Utils.getFromUserDefaults(getActivity(), "video").split(",");
                            for (int j = 0; j < wordss.length; j++) {
                                if (wordss[j].equals("true")) {
                                    wordList.add(String.valueOf(arry[j]));
                                }
                            }
                            for (int k = 0; k < wordList.size(); k++) {
                                String word[] = wordList.get(k).split(",");
                                for (int j = 0; j < word.length; j++) {
                                    // endsWith is case sensitive, so "clip.MP4" does not match
                                    // "mp4".
                                    if (file.getName().endsWith("." + word[j])) {
                                        Log.e("folder name", "" + file.getName());
                                        AllFileData objfileStatus = new AllFileData();
                                        objfileStatus.filename = file.getName();
                                        // Whole megabytes by integer division: 5,500,000 bytes /
                                        // 1,048,576 = 5, and anything under 1 MB becomes 0.
                                        objfileStatus.size = file.length() / (1024 * 1024);
                                        objfileStatus.path = file.getAbsolutePath();
                                        allFileDatas.add(objfileStatus);
                                    }
                                }
                            }
                        } else {
                            // With no stored flags this fixed list applies; it includes mkv, which
                            // no group in arry holds.
                            if (file.getName().endsWith(".mkv") || file.getName().endsWith(".mp4") || file.getName().endsWith(".avi")
                                    || file.getName().endsWith(".3g2") || file.getName().endsWith(".3gp") || file.getName().endsWith(".mpg")
                                    || file.getName().endsWith(".vp6") || file.getName().endsWith(".vob")
                                    || file.getName().endsWith(".vp7") || file.getName().endsWith(".3gp2") || file.getName().endsWith(".3gpp")
                                    || file.getName().endsWith(".m21")) {
                                Log.e("folder name", "" + file.getName());
                                AllFileData objfileStatus = new AllFileData();
                                objfileStatus.filename = file.getName();
                                objfileStatus.size = file.length() / (1024 * 1024);
                                objfileStatus.path = file.getAbsolutePath();
                                allFileDatas.add(objfileStatus);
                            }

                        }

                    }

                }
            }

        }if (allFileDatas.size()>0) {
            // At least one match: hide the empty panel, show the grid and load the items into the
            // adapter.
            lay_nodatafound.setVisibility(View.GONE);
            list_allfile.setVisibility(View.VISIBLE);
            allFileListAdapter.addAll(allFileDatas);
        } else {
            list_allfile.setVisibility(View.GONE);
            lay_nodatafound.setVisibility(View.VISIBLE);
            iv_nodata.setBackgroundResource(R.drawable.iv_video_nodata);
        }
        // Each getdata run replaces the earlier handler, which reads the current allFileDatas.
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list_allfile.setAdapter(allFileListAdapter);
                // A new array drops every selection before the items are loaded again.
                allFileListAdapter.booleanArray = new SparseBooleanArray();
                allFileListAdapter.addAll(allFileDatas);
                lay_bottom.setVisibility(View.GONE);
                ((MainActivity)getActivity()).showDialogue();

            }
        });

        text_recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allFileListAdapter != null) {
                    ArrayList<String> checkedItems = allFileListAdapter
                            .getCheckedItems();
                    // With nothing checked the tap does nothing, no folder is made and no task
                    // starts.
                    if (checkedItems.size() > 0) {
                        // The folder is made on the main thread before the copy task starts.
                        createRecoveryFolder();

                        new RecoverAsync(checkedItems).execute();
                    }
                }
            }
        });
    }

    /**
     * Creates recoveryFolder with any missing parent directories when it is not already a
     * directory.
     */
    public void createRecoveryFolder() {
        File direct = new File(recoveryFolder);

        if (direct.exists() && direct.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                direct.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class RecoverAsync extends AsyncTask<Void, String, Void> {
        ArrayList<String> mTempArry;
        // Videos that could not be copied
        int failed;

        public RecoverAsync(ArrayList<String> mTempArry) {
            this.mTempArry = mTempArry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Recover  Videos... ");
                loading.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String photo_Path;
            int count = 0;
            int mSize = mTempArry.size();
            // Holds only the target names taken in this run. A file left in the folder by an
            // earlier run under the same name is overwritten, as FileOutputStream truncates it.
            HashSet<String> names = new HashSet<>();
            for (int i = 0; i < mTempArry.size(); i++) {
                photo_Path = mTempArry.get(i);
                File source = new File(photo_Path);
                // Targets are named after the source file. A selected file whose name an earlier
                // one of this run already took gets a number in front, so none is replaced.
                File target = new File(recoveryFolder + source.getName());
                // add returns false for a name already taken. Example: three selected files all
                // named a.mp4 become a.mp4, 1_a.mp4 and then 2_a.mp4, after 1_ is found taken.
                for (int n = 1; !names.add(target.getName()); n++) {
                    target = new File(recoveryFolder + n + "_" + source.getName());
                }
                try {
                    copyFile(source, target);
                } catch (IOException e) {
                    e.printStackTrace();
                    failed++;
                }
                // A failed copy is logged and still counted, so progress always ends at
                // mSize/mSize, for example "10/10"; the end tells of the failed ones.
                count = count + 1;
                publishProgress(""+count+"/"+mSize);
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Shows text such as "3/10 Recover Videos... ".
            loading.setMessage(values[0] + " Recover Videos... ");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {
            }
            // Hides the bar and reloads the grid with no selection, whatever the outcome of the
            // copies.
            lay_bottom.setVisibility(View.GONE);
            list_allfile.setAdapter(allFileListAdapter);
            allFileListAdapter.booleanArray = new SparseBooleanArray();
            allFileListAdapter.addAll(allFileDatas);

            // Once the screen is gone there is no one to tell.
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(getActivity(), failed > 0 ? failed + " of " + mTempArry.size() + " Videos could not be Recovered!"
                    : "Videos Recover Done!Please Check DataRecovery Folder On Your InternalStorage.", Toast.LENGTH_LONG).show();
            ((MainActivity) getActivity()).showDialogue();
        }
    }

    /**
     * The same path is reported as done without copying, since opening the output stream would
     * truncate the source itself.
     */
    private boolean copyFile(File sourceLocation, File targetLocation)
            throws IOException {
        if (sourceLocation.getAbsolutePath()
                .equals(targetLocation.getAbsolutePath())) {
            return true;
        } else {
            // Both streams are closed when the copy ends or fails
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop; data moves in chunks of up
                // to 1024 bytes.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            return true;
        }
    }
    /**
     * Increments the static tapCount on GlobalClass and logs the new value.
     */
    public void counterdisplay(String adsname){
        GlobalClass.tapCount++;
        Log.e("counter value",""+GlobalClass.tapCount);
    }
}
