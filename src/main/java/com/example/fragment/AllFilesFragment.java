package com.example.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.example.Utils.Utils;
import com.example.gcm.GlobalClass;
import com.example.objects.AllFileData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selvedex.deletemediarecovery.MainActivity;
import com.selvedex.deletemediarecovery.R;

import java.io.ByteArrayInputStream;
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

/**
 * this class deals with displaying all files on create view method. with the
 * help of adapter it displays files of different file type .check file type and
 * add respective icons to specific file types.
 */
public class AllFilesFragment extends Fragment {
	View view;
	ListView list_allfile;
	/**
	 * Files found inside hidden folders. getdata fills this list, and the adapter shows it.
	 */
	ArrayList<AllFileData> allFileDatas = new ArrayList<AllFileData>();
	LinearLayout lay_bottom;
	TextView text_cancel, text_recover;

	ProgressDialog pd;
	LinearLayout lay_nodatafound;
	ImageView iv_nodata;
	/**
	 * Destination for recovered copies. It is worked out once when the class loads and ends in a
	 * slash, so a file name can be appended directly.
	 */
	public static final String recoveryFolder = Environment
			.getExternalStorageDirectory() + "/DataRecovery/";
	/**
	 * Hidden folders found by countFile. Only foldername is set on these entries.
	 */
	ArrayList<AllFileData> folderDatas = new ArrayList<AllFileData>();
	AllFileListAdapter allFileListAdapter;
	ImageLoader imageLoader;
	private DisplayImageOptions options;
	ProgressDialog loading = null;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_allfile, container, false);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getActivity()));
		// RGB_565 uses half the memory per pixel of ARGB_8888. Images are cached both in memory
		// and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_photo_back)
				.showImageForEmptyUri(R.drawable.iv_photo_back)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
				.cacheOnDisc().build();
		init(view);
		return view;
	}

	/**
	 * this function assign id to ui
	 * 
	 * 
	 * @param view
	 *            for fragment
	 */
	public void init(View view) {

		list_allfile = view.findViewById(R.id.list_allfile);
		lay_bottom = view.findViewById(R.id.lay_bottom);
		text_cancel = view.findViewById(R.id.text_cancel);
		text_recover = view.findViewById(R.id.text_recover);
		lay_nodatafound = view.findViewById(R.id.lay_nodatafound);
		iv_nodata = view.findViewById(R.id.iv_nodata);

		allFileListAdapter = new AllFileListAdapter(getActivity());
		list_allfile.setAdapter(allFileListAdapter);
		// The walk of the whole storage runs off the main thread, and the list is filled when it
		// ends. countFile appends to folderDatas and returns that same list, so a new view of
		// this fragment starts both lists empty.
		allFileDatas = new ArrayList<AllFileData>();
		folderDatas = new ArrayList<AllFileData>();
		new AsyncTask<Void, Void, ArrayList<AllFileData>>() {
			@Override
			protected ArrayList<AllFileData> doInBackground(Void... params) {
				return countFile(Environment.getExternalStorageDirectory()
						.getPath());
			}

			@Override
			protected void onPostExecute(ArrayList<AllFileData> result) {
				folderDatas = result;
				if (getActivity() != null) {
					getdata();
				}
			}
		}.execute();
	}

	/**
	 * this function check for hidden folder on sdcard and add hidden folder
	 * names on arraylist.
	 * 
	 * @param path
	 *            of sdcard
	 */
	public ArrayList<AllFileData> countFile(String path) {
		// Walks every directory below path and records hidden ones, whose names start with a dot,
		// except ".thumbnails". Results pile up in folderDatas, so a second call adds duplicates.
		File f = new File(path);
		File[] files = f.listFiles();
		// listFiles returns null for a path that is not a readable directory, so it is checked
		// before looping.
		if (f.exists() && f.isDirectory() && files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					if (file.isHidden()
							&& (!file.getName().equals(".thumbnails"))) {
						AllFileData data = new AllFileData();
						data.foldername = file.getAbsolutePath();
						folderDatas.add(data);
					}
					// Recurses into every subdirectory, hidden or not, including ".thumbnails".
					// The return value is ignored because every level shares folderDatas.
					countFile(file.getAbsolutePath());
				}
			}
		}

		return folderDatas;
	}

	/**
	 * this function check for hidden files of different types and add to
	 * arraylist.
	 */
	public void getdata() {
		// Only the direct children of each hidden folder are checked. A plain subfolder inside a
		// hidden one is not recorded, so its files are not listed.
		for (int j = 0; j < folderDatas.size(); j++) {
			File[] file = new File(folderDatas.get(j).foldername).listFiles();
			if (file != null)
				for (File file1 : file) {
					// The extension match is case-sensitive, so "PHOTO.JPG" is left out.
					if (file1 != null)
						if ((file1.isFile())
								&& (file1.getName().endsWith(".txt")
										|| file1.getName().endsWith(".jpeg")
										|| file1.getName().endsWith(".jpg")
										|| file1.getName().endsWith(".png")
										|| file1.getName().endsWith(".gif")
										|| file1.getName().endsWith(".mp3")
										|| file1.getName().endsWith(".3gp")
										|| file1.getName().endsWith(".mkv")
										|| file1.getName().endsWith(".mp4")
										|| file1.getName().endsWith(".doc")
										|| file1.getName().endsWith(".apk")
										|| file1.getName().endsWith(".pdf")
										|| file1.getName().endsWith(".rar")
										|| file1.getName().endsWith(".avi")
										|| file1.getName().endsWith(".zip") || file1
											.getName().endsWith(".tar"))) {
							Log.e("folder name", "" + file1.getName());
							AllFileData data = new AllFileData();
							data.filename = file1.getName();
							// Whole megabytes by integer division: 1,572,864 bytes gives 1, and
							// anything under 1,048,576 bytes gives 0.
							data.size = file1.length() / (1024 * 1024);
							data.path = file1.getAbsolutePath();
							allFileDatas.add(data);
						}

				}
		}

		// allFileDatas is appended to without being cleared first.
		if (allFileDatas.size() > 0) {
			lay_nodatafound.setVisibility(View.GONE);
			list_allfile.setVisibility(View.VISIBLE);
			allFileListAdapter.addAll(allFileDatas);

		} else {
			list_allfile.setVisibility(View.GONE);
			lay_nodatafound.setVisibility(View.VISIBLE);
			iv_nodata.setBackgroundResource(R.drawable.iv_allfiles_nodata);
		}

		// Cancel clears every check by replacing booleanArray, then rebinds the rows so all
		// switches redraw unchecked.
		text_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				list_allfile.setAdapter(allFileListAdapter);
				allFileListAdapter.booleanArray = new SparseBooleanArray();
				allFileListAdapter.addAll(allFileDatas);
				lay_bottom.setVisibility(View.GONE);
				((MainActivity) getActivity()).showDialogue();

			}
		});

		text_recover.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (allFileListAdapter != null) {
					ArrayList<String> temp = allFileListAdapter
							.getCheckedItems();
					// Nothing is copied when no row is checked.
					if (temp.size() > 0) {
						// The destination folder must exist before FileOutputStream opens a file
						// inside it.
						createRecoveryFolder();
						new RecoverAsync(temp).execute();

					}
				}

			}
		});
	}

	/**
	 * async task for copy hidden files with progress dialog.
	 */
	public class RecoverAsync extends AsyncTask<Void, String, Void> {
		/**
		 * Absolute paths of the checked files, in list order.
		 */
		ArrayList<String> mTempArry;
		/**
		 * Files that could not be copied.
		 */
		int failed;

		public RecoverAsync(ArrayList<String> mTemparry) {
			this.mTempArry = mTemparry;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				loading = new ProgressDialog(getActivity());
				loading.setMessage("Recover Files... ");
				loading.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			int cnt = 0;
			int total = mTempArry.size();
			HashSet<String> names = new HashSet<String>();
			for (int i = 0; i < mTempArry.size(); i++) {
				File f = new File(mTempArry.get(i));
				// The copy keeps the file name. A selected file whose name an earlier one of this
				// run already took gets a number in front, so neither copy is lost.
				File f2 = new File(recoveryFolder + f.getName());
				for (int n = 1; !names.add(f2.getName()); n++) {
					f2 = new File(recoveryFolder + n + "_" + f.getName());
				}
				try {
					// A failed copy still counts toward progress, and the end tells of it.
					copyFile(f, f2);
				} catch (IOException e) {
					e.printStackTrace();
					failed++;
				}
				cnt++;
				// Progress reads as attempted/total, for example "3/5" after the third of five
				// files.
				publishProgress(cnt + "/" + total);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			loading.setMessage(values[0] + " Recover Files... ");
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
			// After copying, the selection is cleared the same way as Cancel.
			lay_bottom.setVisibility(View.GONE);
			list_allfile.setAdapter(allFileListAdapter);
			allFileListAdapter.booleanArray = new SparseBooleanArray();
			allFileListAdapter.addAll(allFileDatas);
			// Once the screen is gone there is no one to tell.
			if (getActivity() == null) {
				return;
			}
			Toast.makeText(
					getActivity(),
					failed > 0 ? failed + " of " + mTempArry.size() + " Files could not be Recovered!"
							: "Files Recover Done!Please Check DataRecovery Folder On Your InternalStorage.",
					Toast.LENGTH_LONG).show();
			((MainActivity) getActivity()).showDialogue();
		}
	}

	/**
	 * create hidden folder for copy hidden files.
	 * 
	 */
	public void createRecoveryFolder() {

		File dir = new File(recoveryFolder);
		if (dir.exists() && dir.isDirectory()) {
			System.out.println("Directory exist");
		} else {
			try {
				// mkdirs also creates any missing parent folders.
				dir.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * function for copy files from one location to another location.
	 * 
	 * 
	 * @param sourceFile
	 *            source path of file.
	 * @param destinationFile
	 *            destination path of file.
	 */
	private boolean copyFile(File sourceFile, File destinationFile)
			throws IOException {
		// Copying a file onto itself would truncate it when the output stream opens, before
		// anything is read. The early return prevents that.
		if (sourceFile.getAbsolutePath().equals(destinationFile.getAbsolutePath()))
			return true;
		// create new file streams pointing to srcFilename and dstFilename; both are closed
		// when the copy ends or fails
		try (InputStream inputStream = new FileInputStream(sourceFile);
				OutputStream outputStream = new FileOutputStream(destinationFile)) {

			// create a new byte array to hold the intermediate file copy buffer
			byte[] buffer = new byte[1024];
			int bytesRead;
			// loop through the source file copying buffered amounts of data to the
			// destination
			while ((bytesRead = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, bytesRead);
			}
		}

		return true;
	}

	/**
	 * check application have permission for sdcard or not.
	 * 
	 */
	public boolean isStoragePermissionGranted() {
		// Storage permission is requested at runtime from API 23. While the request is pending
		// this returns false, and the answer arrives in onRequestPermissionsResult with request
		// code 1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (getActivity().checkSelfPermission(
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				Log.v("sdcard", "Permission is granted");
				return true;
			} else {

				Log.v("sdcard", "Permission is revoked");
				ActivityCompat
						.requestPermissions(
								getActivity(),
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								1);
				return false;
			}
		} else { // permission is automatically granted on sdk<23 upon
					// installation
			Log.v("sdcard", "Permission is granted");
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.e("result", "Permission: " + permissions[0] + "was "
					+ grantResults[0]);
			// Request code 1 matches the request made in isStoragePermissionGranted. The result is
			// only logged.
			if (requestCode == 1) {
				Log.e("result1", "Permission: " + permissions[0] + "was "
						+ grantResults[0]);
			}

		}
	}

	// Custom adapter for showing all types of files.
	public class AllFileListAdapter extends BaseAdapter {
		private Activity mContext;
		private LayoutInflater inflater;
		private ArrayList<AllFileData> data = new ArrayList<>();
		SparseBooleanArray booleanArray;
		View.OnClickListener mClickListener;
		public int REQEUEST_OTHER_PROFILE = 15;
		/**
		 * Video thumbnails cached by path. A null value marks a task already started, so
		 * containsKey stops a second one. Weak keys let entries drop once a path string is no
		 * longer referenced, and the thumbnail is then rebuilt. The tasks fill it from their own
		 * threads.
		 */
		Map<String, Bitmap> bitmapArray = Collections.synchronizedMap(new WeakHashMap<String, Bitmap>());

		public AllFileListAdapter(Activity con) {
			inflater = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mContext = con;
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

		public void addAll(List<AllFileData> list_service) {
			try {
				data.clear();
				data.addAll(list_service);
			} catch (Exception e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
		}

		public ArrayList<String> getCheckedItems() {
			ArrayList<String> mTemp = new ArrayList<String>();

			for (int i = 0; i < data.size(); i++) {
				if (booleanArray.get(i)) {
					mTemp.add(data.get(i).path);
				}
			}

			return mTemp;
		}

		public Integer getCheckedCountForTextView() {
			Integer count = 0;
			for (int i = 0; i < data.size(); i++) {
				if (booleanArray.get(i)) {
					count++;
				}
			}

			return count;
		}

		public void AddItem(AllFileData stModel) {
			try {
				data.add(stModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_allfile, null);
				holder = new ViewHolder();
				holder.text_filename = view.findViewById(R.id.text_filename);
				holder.text_size = view.findViewById(R.id.text_size);
				holder.iv_switch = view.findViewById(R.id.iv_switch);
				holder.iv_img = view.findViewById(R.id.iv_img);
				holder.lay_switch = view.findViewById(R.id.lay_switch);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();

			}
			try {
				boolean state = booleanArray.get(position);
				Log.e("state", "" + state);
				// A checked row (true) shows switch_off and an unchecked row shows switch_on. The
				// click handler uses the same mapping.
				if (state) {
					holder.iv_switch
							.setBackgroundResource(R.drawable.switch_off);
				} else {
					holder.iv_switch.setBackgroundResource(R.drawable.switch_on);
				}
				holder.text_filename.setText(data.get(position).filename);
				// Sizes under 1 MB come out as 0 and show no size.
				if (data.get(position).size > 0) {
					holder.text_size.setText(String.valueOf(data.get(position).size)
							+ " MB");
				} else {
					holder.text_size.setText("");
				}

				// A recycled row drops the picture and icon of the file it showed before, and
				// its tag names the file that a thumbnail task may still set.
				imageLoader.cancelDisplayTask(holder.iv_img);
				holder.iv_img.setImageDrawable(null);
				holder.iv_img.setBackgroundResource(0);
				holder.iv_img.setTag(data.get(position).path);

				if ((data.get(position).filename.endsWith(".png") ||
						data.get(position).filename.endsWith(".jpg") ||
						data.get(position).filename.endsWith(".jpeg") ||
						data.get(position).filename.endsWith(".gif"))) {

					final ViewHolder imageHolder = holder;
					imageLoader
							.displayImage(
									"file://" + data.get(position).path,
									holder.iv_img,
									options,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											super.onLoadingComplete(imageUri,
													view, loadedImage);

											// Scales the loaded image so its longer side is 200
											// px.
											imageHolder.iv_img.setImageBitmap(scaleDown(loadedImage,200,true));
										}
									});
				}else if (data.get(position).filename.endsWith(".mp4") ||
						data.get(position).filename.endsWith(".mkv") ||
						data.get(position).filename.endsWith(".avi")){

					try {

						if (bitmapArray.containsKey(data.get(position).path)) {
							holder.iv_img.setImageBitmap(bitmapArray.get(data.get(position).path));
						}else {
							bitmapArray.put(data.get(position).path, null);
							new GetThumbnailTask(holder.iv_img).execute(data.get(position).path);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (data.get(position).filename.endsWith(".zip") ||
						data.get(position).filename.endsWith(".tar") ||
							data.get(position).filename.endsWith(".rar")){
					holder.iv_img.setBackgroundResource(R.drawable.zip);
				}else if (data.get(position).filename.endsWith(".apk")){
					holder.iv_img.setBackgroundResource(R.drawable.apk);
				}else if (data.get(position).filename.endsWith(".txt") ||
						data.get(position).filename.endsWith(".doc")){
					holder.iv_img.setBackgroundResource(R.drawable.text);
				}else if (data.get(position).filename.endsWith(".pdf")){
					holder.iv_img.setBackgroundResource(R.drawable.pdf);
				}

				else if (data.get(position).filename.endsWith(".mp3")){

					// Embedded album art is read on the main thread each time the row binds.
					// Without art, or from an unreadable file, the placeholder is shown, and the
					// rest of the row is still bound.
					MediaMetadataRetriever mmr = new MediaMetadataRetriever();

					try {
						mmr.setDataSource(data.get(position).path);
						if(mmr.getEmbeddedPicture()!=null) {
							Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(mmr.getEmbeddedPicture()));
							holder.iv_img.setImageBitmap(bitmap);
						}else{
							holder.iv_img.setImageDrawable(getResources().getDrawable(R.drawable.iv_photo_back));
						}
					} catch (Exception e) {
						holder.iv_img.setImageDrawable(getResources().getDrawable(R.drawable.iv_photo_back));
					} finally {
						mmr.release();
					}


				}else{
					holder.iv_img.setBackgroundResource(R.drawable.iv_photo_back);
				}

				final ViewHolder finalHolder = holder;
				// The listener is set again on every bind so that it captures this row's position.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						counterdisplay(Utils.getFromUserDefaults(getActivity(),"addid"));
						boolean status = booleanArray.get(position);
						if (status) {
							finalHolder.iv_switch
									.setBackgroundResource(R.drawable.switch_on);
						}
						if (!status) {
							finalHolder.iv_switch
									.setBackgroundResource(R.drawable.switch_off);
						}
						// The toggled state is stored by position. The bottom bar stays visible
						// while at least one row is checked.
						booleanArray.put(position, !status);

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
		 * ratio = min(max/width, max/height). With max 200, an 800x400 image becomes 200x100, and
		 * a 100x50 image is scaled up to 200x100.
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


		public class ViewHolder {
			TextView text_filename, text_size;
			ImageView iv_switch,iv_img;
			RelativeLayout lay_switch;
		}

		/**
		 * Builds a video thumbnail in the background, caches it by path, then sets it on the view
		 * given to the constructor.
		 */
		private class GetThumbnailTask extends AsyncTask<String, Void, Bitmap> {
			private ImageView imageViewReference;
			String key;

			public GetThumbnailTask(ImageView img) {
				imageViewReference = img;


			}

			@Override
			protected Bitmap doInBackground(String... params) {
				key = params[0];
				Bitmap photo = generateThumbnail(params[0]);
				// Stores the result under the path even when it is null.
				bitmapArray.put(key, photo);
				return photo;

			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// A cancelled task leaves the view unchanged, and so does a row that now shows
				// another file.
				if (isCancelled()) {
					result = null;
				}

				if (imageViewReference != null && result != null && key.equals(imageViewReference.getTag())) {
					imageViewReference.setImageBitmap(result);
				}
			}
		}

		/**
		 * Takes a MICRO_KIND frame and crops it to 80x80, recycling the larger bitmap. Returns
		 * null when no frame can be read.
		 */
		public Bitmap generateThumbnail(String path) {
			Bitmap thumbBitmap = null;
			try {

				thumbBitmap = ThumbnailUtils.createVideoThumbnail(path,
						MediaStore.Images.Thumbnails.MICRO_KIND);
				thumbBitmap = ThumbnailUtils.extractThumbnail(thumbBitmap, 80,
						80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 20, bytes);
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return thumbBitmap;

		}


	}

	public void counterdisplay(String addid){

		// Counts row taps in the shared GlobalClass.tapCount and logs each new value.
		GlobalClass.tapCount++;
		Log.e("counter value",""+GlobalClass.tapCount);
		if (GlobalClass.tapCount%5==0){
		}

	}



}
