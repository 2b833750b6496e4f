/*
 * Builds a tab strip and a pager whose pages come from ViewPagerAdapter, but only while write
 * access to external storage is held. onCreateView checks the permission and asks for it when
 * missing, and onRequestPermissionsResult calls init when request code 1 returns with write access
 * granted. The adapter and pager live in static fields, so the last built instances can be reached
 * without this fragment.
 */
package com.example.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.com.example.customviewpager.ViewPagerCustomDuration;
import com.example.adapter.ViewPagerAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.selvedex.deletemediarecovery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the tab pager. The pager is built once storage write permission is held: at view creation,
 * or when the permission is granted.
 */
public class MainAppFragment extends Fragment {
    View view;
   /**
    * Static, so each new view of this fragment replaces the instance other code sees.
    */
   public static ViewPagerAdapter adapter;
    public static ViewPagerCustomDuration viewPager;
    public static int pos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mainapp, container, false);
        Log.e("mainapp", "true");
        // When permission is missing, a request is sent and the view is returned without the
        // pager. onRequestPermissionsResult builds it once the permission is granted.
        if (isStoragePermissionGranted()) {
            init();
        }
        return view;
    }

    public void init() {
        // Each init call adds one custom_tab view to the tab container.
        ViewGroup tabStrip = view.findViewById(R.id.tab);
        View tab = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_tab, tabStrip, false);
        tabStrip.addView(tab);
        viewPager = view.findViewById(R.id.viewpager);
        SmartTabLayout viewPagerTab = view.findViewById(R.id.viewpagertab);
        // The pages are this fragment's own, so a new view of it gets them back
        adapter = new ViewPagerAdapter(getActivity(),getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(5);
        viewPagerTab.setViewPager(viewPager);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission itself rather than grantResults, so the pager is built when write
        // access is held even if phone state was denied.
        if (requestCode == 1 && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            init();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Asks at once, under request code 1, for whichever of write storage and phone state is not
     * yet granted; nothing is sent when both are held.
     */
    private void requestStorageAndPhoneStatePermissions()
    {
        List<String> permissions = new ArrayList<String>();
        List<String> message = new ArrayList<String>();

        // message collects the permissions that have no rationale to show, but both branches below
        // send the same request.
        if (!addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            message.add("Write Storage");
        if (!addPermission(permissions, Manifest.permission.READ_PHONE_STATE))
            message.add("Phone state");

        if (permissions.size() > 0)
        {
            if (message.size() > 0)
            {
                for (int i = 0; i < 1; i++)
                {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
                }
            }
            else
            {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
            }
        }
    }

    /**
     * From API 23 on, adds the permission when it is not granted and returns false only if it is
     * missing and no rationale should be shown; below API 23 it adds nothing and returns false.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Otherwise starts the permission request and returns false, so the caller skips init until
     * the result arrives.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard","Permission is granted");
                return true;
            } else {
                Log.v("sdcard","Permission is revoked");
                requestStorageAndPhoneStatePermissions();
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("sdcard","Permission is granted");
            return true;
        }
    }
}
