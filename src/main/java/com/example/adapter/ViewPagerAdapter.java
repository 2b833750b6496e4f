/*
 * Supplies the five tabs of a ViewPager, building a new fragment for each position on request and
 * titling each page from a fixed array.
 */
package com.example.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.fragment.AllFilesFragment;
import com.example.fragment.FilesFragment;
import com.example.fragment.GallaryFragment;
import com.example.fragment.MusiFragment;
import com.example.fragment.VideoFragment;

/**
 * This class acts as an adapter for view pager. 
 */
@SuppressWarnings("deprecation")
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * The order here must match the positions in getItem, and its length sets the page count.
	 */
	private static final String[] TITLES = new String[] { "All", "Gallery",
			"Videos", "Music", "Files" };

	public ViewPagerAdapter(Activity act, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0)
			return new AllFilesFragment();
		else if (position == 1)
			return new GallaryFragment();
		else if (position == 2)
			return new VideoFragment();
		else if (position == 3)
			return new MusiFragment();
		else if (position == 4)
			return new FilesFragment();

		// Never reached while the pager stays within getCount, which allows positions 0 to 4.
		return null;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

}
