/*
 * Shows a settings screen whose rows open extension-filter dialogs for images, videos, music and
 * other files, share or rate the app, send feedback, or open a three-step ads removal dialog. Each
 * filter dialog loads a comma-separated list of true/false flags from user defaults and lets the
 * user toggle rows. On OK it posts a delayed runnable that writes the list back, asks the matching
 * MainAppFragment page to refresh, and finishes with a result whose "id" extra is that page's
 * index. The ads removal dialog takes its download, review and share flags from the last Database
 * record. Those flags advance through taps on the dialog and through the locally broadcast
 * "sendAppInstalled" message, and onResume redraws the dialog from them. When all three are "1", a
 * final tap marks ads as removed and posts the app data to a web service.
 */
package com.selvedex.deletemediarecovery;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.Utils.Constant;
import com.example.Utils.Database;
import com.example.Utils.Utils;
import com.example.fivestar.FiveStarsDialog;
import com.example.fivestar.NegativeReviewListener;
import com.example.fivestar.ReviewListener;
import com.example.fragment.FilesFragment;
import com.example.fragment.GallaryFragment;
import com.example.fragment.MainAppFragment;
import com.example.fragment.MusiFragment;
import com.example.fragment.VideoFragment;
import com.example.gcm.GlobalClass;
import com.example.objects.AdsData;
import com.example.service.AdsService;
import com.example.service.AppInstallNotifyReceiver;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Calendar;

import org.apache.http.Header;

/**
 * Implements both review listener interfaces so it can pass itself to FiveStarsDialog in the rate
 * row's click handler; both callbacks are empty at the end of the class.
 */
public class SettingActivity extends AppCompatActivity implements NegativeReviewListener,ReviewListener{

	Toolbar toolbar;
	/**
	 * Rows of activity_setting, looked up in init and given click handlers in buttonClick, which
	 * needs them to be non-null first.
	 */
	LinearLayout lay_videos,lay_music,lay_otherfiles,lay_share,lay_rate,lay_img, lay_adsremove, lay_feedback;
	/**
	 * Display settings used only when the sponsored app's icon is loaded into the ads removal
	 * dialog.
	 */
	private DisplayImageOptions options;
	ImageLoader imageLoader;
	/**
	 * One progress dialog reference shared by the four filter saves and sendAppData. Each show
	 * replaces the reference, so every later dismiss acts on the most recently shown dialog.
	 */
	ProgressDialog pd;
	/**
	 * Endpoint that sendAppData posts the completed ads removal data to.
	 */
	String url = "https://apps.example/adsremover/index.php/adsremover/add_app_data";
	/**
	 * In-memory copy of the last Database record. download, review and share hold "0" or "1" and
	 * are compared with equals in adsDisplayDialogue, onResume and the iv_download handler. They
	 * start empty, so until a record is read no branch matches and a tap on iv_download does
	 * nothing.
	 */
	String appid = "", appIcon = "", appname = "", download = "", review = "", share = "", packageName = "";
	LinearLayout lay_text;
	/**
	 * Views inside the ads removal dialog, reassigned each time adsDisplayDialogue runs. onResume
	 * and packageInstalledReceiver change them only while the dialog is showing.
	 */
	ImageView iv_close,iv_apicon,iv_download,iv_adremove,iv_star1,iv_star2,iv_star3;
	TextView tv_text,text_cong,tv_step;
	AdsData adsData;
	/**
	 * The ads removal dialog; null until the ads removal row is first tapped, so readers check for
	 * null and isShowing before touching its views.
	 */
	Dialog dialog;
	/**
	 * Non-null only after registerReceiver has registered it, which is how both registerReceiver
	 * and onDestroy know whether it is registered.
	 */
	AppInstallNotifyReceiver appInstallNotifyReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// init looks views up with findViewById, so it has to run after setContentView.
		init();
	}

	/**
	 * Prepares the shared image loader and its display options, sets the toolbar as the action
	 * bar, finds the rows and then wires their clicks.
	 */
	public void init(){
		// Create global configuration and initialize ImageLoader with this configuration
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Stub and empty-URI placeholders are the same drawable. RGB_565 stores 2 bytes per pixel
		// with no alpha, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_photo_back)
				.showImageForEmptyUri(R.drawable.iv_photo_back)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory().cacheOnDisc().build();

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Up navigation returns RESULT_OK without a data intent, unlike the filter saves,
				// which add an "id" extra naming the page to show.
				setResult(RESULT_OK);
				finish();
			}
		});

		lay_img = findViewById(R.id.lay_img);
		lay_videos = findViewById(R.id.lay_videos);
		lay_music = findViewById(R.id.lay_music);
		lay_otherfiles = findViewById(R.id.lay_otherfiles);
		lay_share = findViewById(R.id.lay_share);
		lay_rate = findViewById(R.id.lay_rate);
		lay_adsremove = findViewById(R.id.lay_adsremove);
		lay_feedback = findViewById(R.id.lay_feedback);
		// Must follow the lookups above, since every listener is set on one of those row fields.
		buttonClick();
		Log.e("preference image value", "" + Utils.getFromUserDefaults(getApplicationContext(), "iamge"));
	}

	/**
	 * The four filter rows and the share row bump the tap counter before acting; the rate, ads
	 * removal and feedback rows do not.
	 */
	public void buttonClick(){
		lay_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				counterdisplay(Utils.getFromUserDefaults(getApplicationContext(), "addid"));
				// A new dialog is built on every tap, re-reading the stored flags, and building it
				// also replaces saveImageChoice.
				onCreateDialogMultiChoiceImage().show();

			}
		});

		lay_videos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				counterdisplay(Utils.getFromUserDefaults(getApplicationContext(), "addid"));
				onCreateDialogMultiChoiceVideos().show();

			}
		});

		lay_music.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				counterdisplay(Utils.getFromUserDefaults(getApplicationContext(), "addid"));
				onCreateDialogMultiChoiceMusic().show();

			}
		});

		lay_otherfiles.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				counterdisplay(Utils.getFromUserDefaults(getApplicationContext(), "addid"));
				onCreateDialogMultiChoiceOtherfiles().show();

			}
		});

		lay_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				counterdisplay(Utils.getFromUserDefaults(getApplicationContext(), "addid"));
				shareTextUrl();
			}
		});
		lay_rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The loop keeps the name of the last account of type "com.google"; with no such
				// account email stays "".
				AccountManager manager = AccountManager.get(SettingActivity.this);
				Account[] list = manager.getAccountsByType("com.google");
				String email = "";
				for (Account account : list) {
					email = account.name;

				}
				// This activity is set as both the negative and the normal review listener, so the
				// empty callbacks below receive the result.
				FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(SettingActivity.this,
						email);
				fiveStarsDialog.setRateText("DataRecovery").setTitle("Rate this app")
						.setForceMode(false)
						.setUpperBound(2)
						.setNegativeReviewListener(SettingActivity.this)
						.setReviewListener(SettingActivity.this)
						.showAfter(0);
			}
		});


		lay_adsremove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//remove ads
				if (Utils.getFromUserDefaults(getApplicationContext(), "adremoved").equals("")) {
					// The "adremoved" value stays "" until the last ads removal step saves "1";
					// any non-empty value shows the toast instead of the dialog.
					adsDisplayDialogue();
				}else{
					Toast.makeText(SettingActivity.this, "Ads has been already removed from your application", Toast.LENGTH_SHORT).show();
				}


			}
		});

		lay_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//feedback for application developer
				sendEmail();
			}
		});
	}

	/**
	 * ACTION_SENDTO with a mailto URI limits the choice to mail apps, and the chooser lets the
	 * user pick one each time.
	 */
	public void sendEmail(){
		Intent feedbackEmail = new Intent(Intent.ACTION_SENDTO,
				Uri.fromParts("mailto", "feedback@apps.example", null));
		feedbackEmail.putExtra(Intent.EXTRA_SUBJECT, "Subject:Delete Media Recovery Feedback");
		startActivity(Intent.createChooser(feedbackEmail, "Send email..."));
	}

	/**
	 * Shares a plain-text store link built from this app's own package name, so the link follows
	 * whatever applicationId the build has.
	 */
	private void shareTextUrl() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		// Add data to the intent, the receiving app will decide
		// what to do with it.
		share.putExtra(Intent.EXTRA_SUBJECT, "Download Media Delete Recovery Application");
		share.putExtra(Intent.EXTRA_TEXT, "Please download this application:\nhttp://play.google.com/store/apps/details?id=" + getPackageName());

		startActivity(Intent.createChooser(share, "Share link!"));
	}

	/**
	 * Labels are groups of three extensions. Saved flags are matched to labels by position, so
	 * reordering or inserting a label moves every later saved choice onto a different row.
	 */
	public Dialog onCreateDialogMultiChoiceImage() {
		final CharSequence[] arrayimage = new CharSequence[7];

		arrayimage[0] = "jpg,jpeg,gif";
		arrayimage[1] = "png,pmg,pgf";
		arrayimage[2] = "apx,apng,pic";
		arrayimage[3] = "cpc,cpg,cps";
		arrayimage[4] = "jp2,jpc,jps";
		arrayimage[5] = "wbmp,wbz,webp";
		arrayimage[6] = "xcf,xpm,yuv";


		// The dialog's listener edits this array in place and saveImageChoice reads it later, so both see
		// the same selection.
		final boolean[] selectedItems = new boolean[arrayimage.length];

		// The stored value is a comma-separated list of "true"/"false" flags, one per item in the
		// same order, written by saveImageChoice below. Boolean.valueOf gives false for any entry other than
		// "true" (case ignored). The list must not hold more entries than arrayimage has items. An
		// empty value means nothing has been saved yet, so every type starts selected.
		if(!Utils.getFromUserDefaults(getApplicationContext(), "iamge").equals("")){
			// For example, "true,false,true,true,true,true,true" splits into seven words and
			// leaves only the second row unchecked.
			String[] words=Utils.getFromUserDefaults(getApplicationContext(), "iamge").split(",");
			Log.e("words size",""+words.length);

			if(words.length>0){
				for(int i=0;i<words.length;i++){

					selectedItems[i]=Boolean.valueOf(words[i]);
					Log.e("boolean value",""+selectedItems[i]);
				}
			}
		}else{

			if(arrayimage.length>0){
				for(int i=0;i<arrayimage.length;i++){
					selectedItems[i]=true;
				}
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this); // Where this is the current activity
		// The checked-state array is given to the dialog as its starting state, and the listener
		// writes each toggle back into that same array.
		builder.setTitle("Select")
				.setMultiChoiceItems(arrayimage, selectedItems,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which,
												boolean isChecked) {
								// For example, unchecking the third row calls this with which 2
								// and isChecked false, setting selectedItems[2] to false.
								if (isChecked) {
									Log.e("ischecked123",""+isChecked);
									selectedItems[which] = true;
								} else  {
									selectedItems[which] = false;

								}
							}
						})

				// Set the action buttons
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						// The progress dialog is indeterminate and cannot be cancelled. The choice
						// dialog is dismissed at once, and the progress dialog stays up until the
						// runnable posted for one second later dismisses it.
						pd = ProgressDialog.show(SettingActivity.this, "", "Loading...", true, false);
						new Handler().postDelayed(saveImageChoice, 1000);
						dialog.dismiss();

					}
				})
		;

		// saveImageChoice is only posted when OK is clicked, so it must be assigned before the dialog is
		// returned and shown. Each new image dialog replaces the runnable, and with it the arrays
		// it closes over.
		saveImageChoice = new Runnable() {

			@Override
			public void run() {
				// Joins the flags with commas and no trailing comma. For example, three flags
				// true, false, true give "true,false,true"; here there are always seven entries.
				String words="";

				for(int k=0;k<arrayimage.length;k++){
					if(k==arrayimage.length-1){
						words += String.valueOf(selectedItems[k]);
					}else{
						words += String.valueOf(selectedItems[k]) + ",";
					}

				}


				// Uses the same key string as the read above and the log in init, so all three
				// must change together.
				Utils.saveToUserDefaults(getApplicationContext(),"iamge",words);

				try {
					// Gets the fragment at page 1 from MainAppFragment's static adapter and pager.
					// Any exception, such as a null pointer or a failed cast, is only printed, so
					// the save still finishes and the activity still closes.
					GallaryFragment cf = (GallaryFragment) MainAppFragment.adapter.instantiateItem(MainAppFragment.viewPager, 1);
					if (cf != null && cf instanceof GallaryFragment)
						cf.reFresh();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The "id" extra is the page index the refreshed fragment sits at, so the caller
				// can tell which list changed.
				Intent intent = new Intent();
				intent.putExtra("id", "1");
				setResult(RESULT_OK, intent);
				finish();

				pd.dismiss();
			}
		};

		// Create the AlertDialog object and return it
		return builder.create();
	}

	/**
	 * Same flow as the image dialog, but with the "video" key, page 2 and result id "2".
	 */
	public Dialog onCreateDialogMultiChoiceVideos() {
		final CharSequence[] arrayvideo = new CharSequence[7];

		arrayvideo[0] = "3g2,3gp,avi";
		arrayvideo[1] = "mpg,mp4,mpv";
		arrayvideo[2] = "vp6,vob,vp7";
		arrayvideo[3] = "3gp2,3gpp,m21";
		arrayvideo[4] = "m2p,mvd,mve";
		arrayvideo[5] = "zm2,zm3,zmv";
		arrayvideo[6] = "veg,vep,vf";

		final boolean[] selectedItems = new boolean[arrayvideo.length];

		// An empty stored value means nothing has been saved yet, so all seven video groups start
		// checked.
		if(!Utils.getFromUserDefaults(getApplicationContext(), "video").equals("")){
			String[] words=Utils.getFromUserDefaults(getApplicationContext(), "video").split(",");
			Log.e("words size",""+words.length);

			if(words.length>0){
				for(int i=0;i<words.length;i++){

					selectedItems[i]=Boolean.valueOf(words[i]);
					Log.e("boolean value",""+selectedItems[i]);
				}
			}
		}else{

			if(arrayvideo.length>0){
				for(int i=0;i<arrayvideo.length;i++){
					selectedItems[i]=true;
				}
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this); // Where this is the current activity
		builder.setTitle("Select")
				.setMultiChoiceItems(arrayvideo, selectedItems,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which,
												boolean isChecked) {
								if (isChecked) {
									Log.e("ischecked123",""+isChecked);
									selectedItems[which] = true;
								} else  {
									selectedItems[which] = false;
								}
							}
						})

				// Set the action buttons
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						pd = ProgressDialog.show(SettingActivity.this, "", "Loading...", true, false);
						// The runnable runs on this thread's looper after one second, while the
						// non-cancellable progress dialog stays on screen.
						new Handler().postDelayed(saveVideoChoice, 1000);
						dialog.dismiss();

					}
				})
		;

		// Must be assigned before the dialog is returned, because the OK handler posts whatever
		// this field holds when OK is clicked.
		saveVideoChoice = new Runnable() {

			@Override
			public void run() {


				String words="";

				for(int k=0;k<arrayvideo.length;k++){
					if(k==arrayvideo.length-1){
						words += String.valueOf(selectedItems[k]);
					}else{
						words += String.valueOf(selectedItems[k]) + ",";
					}

				}
				// Saved as seven comma-joined flags in label order, in the format the read above
				// expects.
				Utils.saveToUserDefaults(getApplicationContext(), "video", words);

				try {
					// Page 2 of MainAppFragment's pager; a failed lookup or cast is caught so the
					// result is still set.
					VideoFragment cf = (VideoFragment) MainAppFragment.adapter.instantiateItem(MainAppFragment.viewPager, 2);
					if (cf != null && cf instanceof VideoFragment)
						cf.reFresh();
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent();
				intent.putExtra("id", "2");
				setResult(RESULT_OK, intent);
				finish();

				pd.dismiss();
			}
		};

		// Create the AlertDialog object and return it
		return builder.create();
	}

	/**
	 * Same flow as the image dialog, but with the "music" key, page 3 and result id "3".
	 */
	public Dialog onCreateDialogMultiChoiceMusic() {
		final CharSequence[] arraymusic = new CharSequence[7];

		arraymusic[0] = "3ga,4mp,8svx";
		arraymusic[1] = "mp2,mp3,mpa";
		arraymusic[2] = "sng,sou,vox";
		arraymusic[3] = "a2m,aa,aa3";
		arraymusic[4] = "acd-zip,acm,act";
		arraymusic[5] = "xspf,zpl,zvd";
		arraymusic[6] = "uax,ult,uni";

		final boolean[] selectedItems = new boolean[arraymusic.length];

		// An empty stored value means nothing has been saved yet, so all seven music groups start
		// checked.
		if(!Utils.getFromUserDefaults(getApplicationContext(), "music").equals("")){
			String[] words=Utils.getFromUserDefaults(getApplicationContext(), "music").split(",");
			Log.e("words size",""+words.length);

			if(words.length>0){
				for(int i=0;i<words.length;i++){

					selectedItems[i]=Boolean.valueOf(words[i]);
					Log.e("boolean value",""+selectedItems[i]);
				}
			}
		}else{

			if(arraymusic.length>0){
				for(int i=0;i<arraymusic.length;i++){
					selectedItems[i]=true;
				}
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this); // Where this is the current activity
		builder.setTitle("Select")
				.setMultiChoiceItems(arraymusic, selectedItems,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which,
												boolean isChecked) {
								if (isChecked) {
									Log.e("ischecked123",""+isChecked);
									selectedItems[which] = true;
								} else  {
									selectedItems[which] = false;
								}
							}
						})

				// Set the action buttons
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						pd = ProgressDialog.show(SettingActivity.this, "", "Loading...", true, false);
						new Handler().postDelayed(saveMusicChoice, 1000);
						dialog.dismiss();

					}
				})
		;

		// Replaced each time this dialog is built, so it always closes over the newest label and
		// flag arrays.
		saveMusicChoice = new Runnable() {

			@Override
			public void run() {


				String words="";

				for(int k=0;k<arraymusic.length;k++){
					if(k==arraymusic.length-1){
						words += String.valueOf(selectedItems[k]);
					}else{
						words += String.valueOf(selectedItems[k]) + ",";
					}

				}

				// Saved under the "music" key in the same comma-joined true/false format that the
				// read above parses.
				Utils.saveToUserDefaults(getApplicationContext(), "music", words);

				try {
					// Refreshes the fragment at page 3; any exception is printed and ignored.
					MusiFragment cf = (MusiFragment) MainAppFragment.adapter.instantiateItem(MainAppFragment.viewPager, 3);
					if (cf != null && cf instanceof MusiFragment)
						cf.reFresh();
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent();
				intent.putExtra("id", "3");
				setResult(RESULT_OK, intent);
				finish();

				pd.dismiss();
			}
		};

		// Create the AlertDialog object and return it
		return builder.create();
	}

	/**
	 * Same flow as the other filter dialogs, but with six rows instead of seven, the "otherfile"
	 * key, page 4 and result id "4".
	 */
	public Dialog onCreateDialogMultiChoiceOtherfiles() {
		final CharSequence[] arrayotherfile = new CharSequence[6];

		arrayotherfile[0] = "apk,zip,txt";
		arrayotherfile[1] = "c,pdf,cpp";
		arrayotherfile[2] = "php,rar,tar";
		arrayotherfile[3] = "java,doc,htc";
		arrayotherfile[4] = "7z,arc,boo";
		arrayotherfile[5] = "tcl,vcs,c++";

		final boolean[] selectedItems = new boolean[arrayotherfile.length];

		// A stored list here holds six flags; with nothing stored, all six groups start checked.
		if(!Utils.getFromUserDefaults(getApplicationContext(), "otherfile").equals("")){
			String[] words=Utils.getFromUserDefaults(getApplicationContext(), "otherfile").split(",");
			Log.e("words size",""+words.length);

			if(words.length>0){
				for(int i=0;i<words.length;i++){

					selectedItems[i]=Boolean.valueOf(words[i]);
					Log.e("boolean value",""+selectedItems[i]);
				}
			}
		}else{

			if(arrayotherfile.length>0){
				for(int i=0;i<arrayotherfile.length;i++){
					selectedItems[i]=true;
				}
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this); // Where this is the current activity
		builder.setTitle("Select")
				.setMultiChoiceItems(arrayotherfile, selectedItems,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which,
												boolean isChecked) {
								if (isChecked) {
									Log.e("ischecked123",""+isChecked);
									selectedItems[which] = true;
								} else  {
									selectedItems[which] = false;
								}
							}
						})

				// Set the action buttons
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						pd = ProgressDialog.show(SettingActivity.this, "", "Loading...", true, false);
						new Handler().postDelayed(saveOtherfileChoice, 1000);
						dialog.dismiss();

					}
				})
		;

		// Assigned before the dialog is returned so the OK handler can post it.
		saveOtherfileChoice = new Runnable() {

			@Override
			public void run() {

				String words="";

				for(int k=0;k<arrayotherfile.length;k++){
					if(k==arrayotherfile.length-1){
						words += String.valueOf(selectedItems[k]);
					}else{
						words += String.valueOf(selectedItems[k]) + ",";
					}

				}
				// Writes six comma-joined flags, for example "true,true,false,true,true,true" when
				// the fourth row was unchecked.
				Utils.saveToUserDefaults(getApplicationContext(), "otherfile", words);

				try {
					// Refreshes the fragment at page 4; any exception is printed and ignored.
					FilesFragment cf = (FilesFragment) MainAppFragment.adapter.instantiateItem(MainAppFragment.viewPager, 4);
					if (cf != null && cf instanceof FilesFragment)
						cf.reFresh();
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent();
				intent.putExtra("id","4");
				setResult(RESULT_OK, intent);
				finish();

				pd.dismiss();
			}
		};


		// Create the AlertDialog object and return it
		return builder.create();
	}

	@Override
	public void onBackPressed() {
		// No result is set here, so the calling activity receives RESULT_CANCELED when back is
		// pressed.
		super.onBackPressed();
	}

	/**
	 * Increments the shared counter in GlobalClass.tapCount on each option tap on this screen.
	 */
	public void counterdisplay(String addId){

		// A static counter shared with the rest of the app, so taps from every visit to this
		// screen add up.
		GlobalClass.tapCount++;
		Log.e("counter value",""+GlobalClass.tapCount);

	}

	/**
	 * Builds the ads removal dialog, reads its progress flags from the last Database record, lays
	 * out step 1, 2, 3 or the finished state, and sets the tap handler that moves to the next
	 * step.
	 */
	private void adsDisplayDialogue() {
		final Database database=new Database(this);
		dialog = new Dialog(this);
		// The no-title feature has to be requested before setContentView, which Android rejects
		// once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogue_addremove);

		iv_close=dialog.findViewById(R.id.iv_close);
		iv_apicon=dialog.findViewById(R.id.iv_apicon);
		iv_download=dialog.findViewById(R.id.iv_download);
		iv_adremove=dialog.findViewById(R.id.iv_adremove);
		iv_star1=dialog.findViewById(R.id.iv_star1);
		iv_star2=dialog.findViewById(R.id.iv_star2);
		iv_star3=dialog.findViewById(R.id.iv_star3);
		tv_text=dialog.findViewById(R.id.tv_text);
		text_cong=dialog.findViewById(R.id.text_cong);
		tv_step=dialog.findViewById(R.id.tv_step);
		lay_text=dialog.findViewById(R.id.lay_text);
		tv_step.setText("Step : 1/3");

		dialog.show();
		// One Animation instance is loaded and started on all three stars, so they animate
		// together.
		final Animation starAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.star_anim);
		iv_star1.startAnimation(starAnim);
		iv_star2.startAnimation(starAnim);
		iv_star3.startAnimation(starAnim);

		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(android.R.color.transparent);

		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// Load the stored progress (download, review, share) of the ads removal steps
		database.open();
		// Columns 1 to 7 of the cursor hold app id, package, name, icon URL and the download,
		// review and share flags. If more than one row comes back, the loop leaves the fields
		// holding the last row.
		Cursor dataCur=database.getLastRecord();
		if(dataCur.getCount()>0){
			if(dataCur.moveToFirst()){
				do{
					appid = dataCur.getString(1);
					packageName = dataCur.getString(2);
					appname = dataCur.getString(3);
					appIcon = dataCur.getString(4);
					download = dataCur.getString(5);
					review = dataCur.getString(6);
					share = dataCur.getString(7);
					Log.e("path", ""+download);
				}while(dataCur.moveToNext());
			}
		}
		// The cursor and database are closed before any branch runs; the branches use only the
		// copied fields.
		dataCur.close();
		database.close();

		// Step 1 shows the sponsored app's icon, loaded from the URL stored in the record.
		if(download.equals("0")){

			tv_step.setText("Step : 1/3");
			imageLoader.displayImage(appIcon,iv_apicon,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Scales the loaded icon to fit a 200-pixel square before showing it.
							iv_apicon.setImageBitmap(scaleDown(loadedImage, 200, true));
						}
					});

		}else if(download.equals("1")){

			// Once download is done, the review flag chooses between step 2 and the later states,
			// and the share flag chooses between step 3 and finished.
			if(review.equals("1")){

				if(share.equals("1")){

					// Finished state: the prompt and icon are hidden, the congratulation text is
					// shown and all three stars are filled.
					final Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);
					final Animation myAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_in_out);
					lay_text.setBackgroundResource(0);
					iv_apicon.setVisibility(View.GONE);
					tv_text.setVisibility(View.GONE);
					text_cong.setVisibility(View.VISIBLE);
					iv_download.setBackgroundResource(R.drawable.iv_ads_done);
					iv_adremove.setBackgroundResource(R.drawable.iv_congratulations);
					iv_star1.setBackgroundResource(R.drawable.iv_star1_fill);
					iv_star2.setBackgroundResource(R.drawable.iv_star2_fill);
					iv_star3.setBackgroundResource(R.drawable.iv_star3_fill);
					iv_star3.startAnimation(myAnim);
					iv_star3.startAnimation(myAnim1);
					text_cong.setText("Congratulations! You have unlocked a new Booster!");

				}else{

					// Step 3: two stars are filled and the prompt asks the user to share through
					// WhatsApp.
					final Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);
					final Animation myAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_in_out);
					tv_step.setText("Step : 3/3");
					iv_download.setBackgroundResource(R.drawable.iv_sharead);
					iv_adremove.setBackgroundResource(R.drawable.iv_ads_share);
					iv_star1.setBackgroundResource(R.drawable.iv_star1_fill);
					iv_star2.setBackgroundResource(R.drawable.iv_star2_fill);
					iv_star2.startAnimation(myAnim);
					iv_star2.startAnimation(myAnim1);
					tv_text.setText("Share this application for your friends");
					iv_apicon.setBackgroundResource(R.drawable.iv_whatsapp);
				}
			}else{

				// Step 2: one star is filled and the prompt asks for a five-star rating of this
				// app.
				final Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);
				final Animation myAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_in_out);
				tv_step.setText("Step : 2/3");
				iv_download.setBackgroundResource(R.drawable.iv_rateapp);
				iv_adremove.setBackgroundResource(R.drawable.iv_ads_review);
				iv_star1.setBackgroundResource(R.drawable.iv_star1_fill);
				iv_star1.startAnimation(myAnim);
				iv_star1.startAnimation(myAnim1);
				tv_text.setText("Give 5 star rating to "+getResources().getString(R.string.app_name)+" application");
				iv_apicon.setBackgroundResource(R.drawable.iv_reviewicon);
			}
		}

		// The handler reads the flag fields when the tap happens, not when it is set, so changes
		// from packageInstalledReceiver decide what the next tap does.
		iv_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Step 1 opens the store page of the sponsored package. The download flag is not
				// changed here; it changes when packageInstalledReceiver gets the
				// "sendAppInstalled" message.
				if (download.equals("0")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + packageName));
					startActivity(intent);

				} else if (download.equals("1")) {

					if (review.equals("1")) {

						if (share.equals("1")) {

							// Final tap: marks ads as removed so the row shows a toast from now
							// on, clears "addid" and posts the completed data.
							Utils.saveToUserDefaults(getApplicationContext(), "adremoved", "1");
							Utils.saveToUserDefaults(getApplicationContext(), "addid", "");
							sendAppData(appname, appid, packageName);
							dialog.dismiss();

						} else {

							// The share flag is set in memory and in the database whether or not
							// WhatsApp is installed, so this tap alone completes step 3.
							share = "1";
							// The share intent is limited to the WhatsApp package and is sent only
							// when that package is found.
							if (appInstalledOrNot("com.whatsapp")) {
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Media Delete Recovery Application");
								sendIntent.putExtra(Intent.EXTRA_TEXT, "Please download this application:\nhttp://play.google.com/store/apps/details?id=" + getPackageName());
								sendIntent.setType("text/plain");
								sendIntent.setPackage("com.whatsapp");
								startActivity(sendIntent);
							}
							Database database=new Database(SettingActivity.this);
							database.open();
							database.updateShare(packageName,"1");
							database.close();
						}
					} else {

						// The review flag is stored before the store page opens, so when the user
						// comes back onResume redraws the dialog at step 3.
						review = "1";

						Database database=new Database(SettingActivity.this);
						database.open();
						database.updateReview(packageName,"1");
						database.close();

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + getPackageName()));
						startActivityForResult(intent, 55);
					}
				}
			}
		});
	}

	/**
	 * Each is null until its filter dialog is built. The OK handler posts whatever runnable the
	 * field holds when OK is clicked.
	 */
	Runnable saveImageChoice = null;
	Runnable saveVideoChoice = null;
	Runnable saveMusicChoice = null;
	Runnable saveOtherfileChoice = null;

	@Override
	protected void onStart() {
		super.onStart();
		// AdsService is started on every onStart, while the receiver is registered only once.
		startService(new Intent(SettingActivity.this, AdsService.class));
		registerReceiver();
	}

	/**
	 * Because the filter has the "package" data scheme, only intents whose data is a package: URI
	 * match. It runs on every onStart, and registers once: the receiver stays while the store page
	 * is in front, and onDestroy unregisters it.
	 */
	public void registerReceiver() {
		// Returns early when the receiver is already registered, so repeated onStart calls do not
		// register it again.
		if (appInstallNotifyReceiver != null) {
			return;
		}
		appInstallNotifyReceiver = new AppInstallNotifyReceiver();
		IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
		intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
		intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
		intentFilter.addAction("android.intent.action.PACKAGE_RESTARTED");
		intentFilter.addAction("android.intent.action.PACKAGE_VERIFIED");
		intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
		intentFilter.addAction("android.intent.action.PACKAGE_FIRST_LAUNCH");
		intentFilter.addAction("android.intent.action.DELETE");
		intentFilter.addAction("android.intent.action.VIEW");
		intentFilter.addDataScheme("package");
		registerReceiver(appInstallNotifyReceiver, intentFilter);
	}

	/**
	 * Scales uniformly so that the longer side matches maxImageSize. For example, 400x300 with a
	 * maximum of 200 gives ratio min(0.5, 0.667) = 0.5 and a 200x150 result. Smaller images grow:
	 * 100x50 gives ratio 2 and a 200x100 result.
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
	 * Schedules repeated starts of AdsService with an RTC_WAKEUP alarm whose first trigger is now.
	 * The PendingIntent has request code 0 and the same intent on every call, so calling again
	 * replaces the earlier alarm instead of adding another.
	 */
	public static void startAdsService(Context context) {
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, AdsService.class), 0);
		AlarmManager alarmManager = (AlarmManager)
				context.getSystemService(Context.ALARM_SERVICE);

		final Calendar TIME = Calendar.getInstance();
		TIME.setTimeInMillis(System.currentTimeMillis());

		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, TIME.getTimeInMillis(), 300, pendingIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The local "sendAppInstalled" receiver is registered only between onResume and onPause,
		// so step changes arrive only while this screen is in front.
		LocalBroadcastManager.getInstance(
				SettingActivity.this).
				registerReceiver(packageInstalledReceiver, new IntentFilter("sendAppInstalled"));

		// Refresh the open ads removal dialog with the stored progress
		if ((dialog != null) && (dialog.isShowing())) {

			Database database = new Database(getApplicationContext());
			database.open();
			Cursor dataCur = database.getLastRecord();
			if (dataCur.getCount() > 0) {
				if (dataCur.moveToFirst()) {
					do {
						appid = dataCur.getString(1);
						packageName = dataCur.getString(2);
						appname = dataCur.getString(3);
						appIcon = dataCur.getString(4);
						download = dataCur.getString(5);
						review = dataCur.getString(6);
						share = dataCur.getString(7);
						Log.e("path", "" + download);
					} while (dataCur.moveToNext());
				}
			}
			dataCur.close();
			database.close();

			// When download is not "1", the dialog keeps the layout it already has.
			if (download.equals("1")) {

				if (review.equals("1")) {

					if (share.equals("1")) {

						lay_text.setBackgroundResource(0);
						iv_apicon.setVisibility(View.GONE);
						tv_text.setVisibility(View.GONE);
						text_cong.setVisibility(View.VISIBLE);
						iv_download.setBackgroundResource(R.drawable.iv_ads_done);
						iv_adremove.setBackgroundResource(R.drawable.iv_congratulations);
						iv_star1.setBackgroundResource(R.drawable.iv_star1_fill);
						iv_star2.setBackgroundResource(R.drawable.iv_star2_fill);
						iv_star3.setBackgroundResource(R.drawable.iv_star3_fill);
						text_cong.setText("Congratulations! You have unlocked a new Booster!");

						// Posted with a delay so the star animation starts after the screen has
						// come back to the foreground.
						new Handler().postDelayed(animateStar3, 500);

					} else {

						tv_step.setText("Step : 3/3");
						iv_download.setBackgroundResource(R.drawable.iv_sharead);
						iv_adremove.setBackgroundResource(R.drawable.iv_ads_share);
						iv_star1.setBackgroundResource(R.drawable.iv_star1_fill);
						iv_star2.setBackgroundResource(R.drawable.iv_star2_fill);
						tv_text.setText("Share this application for your friends");
						iv_apicon.setBackgroundResource(R.drawable.iv_whatsapp);

						new Handler().postDelayed(animateStar2, 500);
					}
				} else {

					tv_step.setText("Step : 2/3");
					iv_download.setBackgroundResource(R.drawable.iv_rateapp);
					iv_adremove.setBackgroundResource(R.drawable.iv_ads_review);
					iv_star1.setBackgroundResource(R.drawable.iv_star1_fill);
					tv_text.setText("Give 5 star rating to " + getResources().getString(R.string.app_name) + " application");
					iv_apicon.setBackgroundResource(R.drawable.iv_reviewicon);

					new Handler().postDelayed(animateStar1, 500);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(packageInstalledReceiver);
		super.onPause();
		Log.e("on pause", "true");
	}

	@Override
	protected void onDestroy() {
		// A second unregister is harmless here, because LocalBroadcastManager ignores a receiver
		// it no longer holds.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(packageInstalledReceiver);
		// Skipped when registerReceiver never ran, since unregistering a receiver that was never
		// registered throws an IllegalArgumentException.
		if (appInstallNotifyReceiver != null) {
			unregisterReceiver(appInstallNotifyReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Receives the local "sendAppInstalled" broadcast, whose "message" extra is the installed
	 * package name. If the dialog is open, it moves the dialog to step 2. It always stores the
	 * download flag and the "downloadcomplete" marker.
	 */
	private BroadcastReceiver packageInstalledReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String packageName = intent.getStringExtra("message");
			String appname = intent.getStringExtra("appname");

			if (dialog != null && dialog.isShowing()) {

				// Setting download to "1" makes the next iv_download tap take the review branch.
				download = "1";

				tv_step.setText("Step : 2/3");
				// Clears the icon bitmap loaded in step 1 so that the review drawable set as the
				// background can be seen.
				iv_apicon.setImageResource(0);
				iv_apicon.setBackgroundResource(R.drawable.iv_reviewicon);
				iv_download.setBackgroundResource(R.drawable.iv_rateapp);
				iv_adremove.setBackgroundResource(R.drawable.iv_ads_review);
				iv_star1.setBackgroundResource(R.drawable.iv_star1_fill);
				tv_text.setText("Give 5 star rating to " + getResources().getString(R.string.app_name) + " application");
				new Handler().postDelayed(animateStar1, 500);
			}

			Database database = new Database(SettingActivity.this);
			database.open();
			// The database row is updated by the package name from the broadcast, even when the
			// dialog is closed.
			database.updateDownload(packageName, "1");
			database.close();

			Utils.saveToUserDefaults(getApplicationContext(), "downloadcomplete", "1");
		}
	};

	/**
	 * Plays the scale animations on the first star; posted 500 ms after a redraw to step 2.
	 */
	private Runnable animateStar1 = new Runnable() { // create a Runnable task

		@Override

		public void run() {

			final Animation myAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);
			final Animation myAnim11 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_in_out);
			iv_star1.startAnimation(myAnim1);
			iv_star1.startAnimation(myAnim11);
		}
	};

	/**
	 * Plays the scale animations on the second star; posted 500 ms after a redraw to step 3.
	 */
	private Runnable animateStar2 = new Runnable() { // create a Runnable task

		@Override

		public void run() {

			final Animation myAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);
			final Animation myAnim11 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_in_out);
			iv_star2.startAnimation(myAnim1);
			iv_star2.startAnimation(myAnim11);
		}
	};

	/**
	 * Plays the scale animations on the third star; posted 500 ms after a redraw to the finished
	 * state.
	 */
	private Runnable animateStar3 = new Runnable() { // create a Runnable task

		@Override

		public void run() {

			final Animation myAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);
			final Animation myAnim11 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_in_out);
			iv_star3.startAnimation(myAnim1);
			iv_star3.startAnimation(myAnim11);
		}
	};

	/**
	 * Posts form parameters with download, review and share all set to "1", together with the
	 * device and user values held in Constant. The call returns at once, and the response handler
	 * receives the outcome.
	 */
	public void sendAppData(String appName, String appId, String pkgName){

		// Showing progress dialog before sending http request
		pd = ProgressDialog.show(SettingActivity.this, "", "Loading...", true, false);

		RequestParams params = new RequestParams();

		params.add("app_name", appName);
		params.add("app_id", appId);
		params.add("package_name", pkgName);
		params.add("download", "1");
		params.add("review", "1");
		params.add("share", "1");
		params.add("device_id", Constant.DeviceId);
		params.add("device_token", Constant.DeviceToken);
		params.add("email", Constant.email);
		params.add("country", Constant.track_country);
		// Invoke RESTful Web Service with Http parameters
		AsyncHttpClient client = new AsyncHttpClient();
		// The timeout is in milliseconds, so the request waits up to 60 seconds.
		client.setTimeout(60000);
		client.post(url, params,new SendAppDataResponseHandler());
	}

	/**
	 * Keeps the progress dialog visible for the whole request. onFinish dismisses it after success
	 * or failure, and only success shows the toast.
	 */
	public class SendAppDataResponseHandler extends
			AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			pd.show();
			super.onStart();
		}

		@Override
		public void onFinish() {
			pd.dismiss();

			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			// The response body is decoded with the platform default charset and only logged.
			String s = new String(response);
			Log.e("AppData",""+s);
			Toast.makeText(SettingActivity.this, "Successfully removed ads!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
			pd.dismiss();
		}
	}

	/**
	 * Takes a package name and returns true when getPackageInfo finds it, and false when that call
	 * throws NameNotFoundException.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Required by NegativeReviewListener; no action follows a negative rating.
	 */
	@Override
	public void onNegativeReview(int stars) {

	}

	/**
	 * Required by ReviewListener; no action follows a rating.
	 */
	@Override
	public void onReview(int stars) {

	}
}
