package com.selvedex.deletemediarecovery;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.Utils.Constant;
import com.example.adapter.MenuOptionAdapter;
import com.example.fivestar.FiveStarsDialog;
import com.example.fragment.MainAppFragment;
import com.example.fragment.SettingFragment;
import com.example.objects.OptionMenu;

import java.util.ArrayList;

/**
 * The start: the tabs of MainAppFragment under a menu of Home and Settings.
 */
public class MainActivity extends AppCompatActivity {

	ListView list_menu;
	MenuOptionAdapter menuOptionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fillConstants();
		SettingActivity.startAdsService(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new MainAppFragment()).commit();
		}

		list_menu = findViewById(R.id.list_menu);
		menuOptionAdapter = new MenuOptionAdapter(this);
		list_menu.setAdapter(menuOptionAdapter);
		ArrayList<OptionMenu> options = new ArrayList<OptionMenu>();
		options.add(option(R.drawable.iv_home, "Home"));
		options.add(option(R.drawable.iv_setting, "Settings"));
		menuOptionAdapter.addAll(options);
		list_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showOption(position);
			}
		});
	}

	private OptionMenu option(int resource, String title) {
		OptionMenu optionMenu = new OptionMenu();
		optionMenu.resource = resource;
		optionMenu.title = title;
		return optionMenu;
	}

	/**
	 * Home leaves the tabs alone on screen. Settings adds SettingFragment beside them, which opens
	 * SettingActivity and turns their pager with its result.
	 */
	private void showOption(int position) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Fragment setting = fm.findFragmentByTag("setting");
		if (setting != null) {
			transaction.remove(setting);
		}
		if (position == 1) {
			transaction.add(R.id.container, new SettingFragment(), "setting");
		}
		transaction.commit();
	}

	/**
	 * The device details that SettingActivity.sendAppData reports.
	 */
	private void fillConstants() {
		Constant.DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The last Google account found, as the rate row of SettingActivity reads it.
		for (Account account : AccountManager.get(this).getAccountsByType("com.google")) {
			Constant.email = account.name;
		}
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Constant.track_country = telephonyManager.getNetworkCountryIso();
	}

	/**
	 * The rating prompt that the tabs show after Cancel and Recover.
	 */
	public void showDialogue() {
		new FiveStarsDialog(this, Constant.email).setRateText("DataRecovery").setTitle("Rate this app")
				.setForceMode(false)
				.setUpperBound(2)
				.showAfter(0);
	}
}
