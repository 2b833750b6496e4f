/*
 * Opens SettingActivity as soon as its view is created. When that screen returns OK with an "id"
 * extra from "1" to "4", it switches MainAppFragment's shared ViewPager to that page; any other
 * result leaves the pager as it is.
 */
package com.example.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvedex.deletemediarecovery.R;
import com.selvedex.deletemediarecovery.SettingActivity;

public class SettingFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        // Request code 2 is what onActivityResult checks. The settings screen is launched again
        // each time this view is recreated.
        startActivityForResult(intent, 2);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (data != null) {
                String position_id = data.getStringExtra("id");
                // Example: an id of "3" selects page 3, while an id such as "0" matches no branch
                // and is ignored.
                if (position_id.equals("1")) {
                    MainAppFragment.viewPager.setCurrentItem(1);
                } else if (position_id.equals("2")) {
                    MainAppFragment.viewPager.setCurrentItem(2);
                } else if (position_id.equals("3")) {
                    MainAppFragment.viewPager.setCurrentItem(3);
                } else if (position_id.equals("4")) {
                    MainAppFragment.viewPager.setCurrentItem(4);
                }
            }
        }
    }
}
