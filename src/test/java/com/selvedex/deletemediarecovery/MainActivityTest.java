/*
 * Robolectric tests of the main activity's tab host. With storage granted, start must show the
 * five titled tabs and sort files from hidden folders into them. Detaching and reattaching the
 * host must rebuild its pager without listing any file twice. Without the grant, start must ask
 * for two permissions and build no tabs until the grant comes back through
 * onRequestPermissionsResult. The tests read and reset the static MainAppFragment.adapter and
 * viewPager, so their values carry over between starts.
 */
package com.selvedex.deletemediarecovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.fragment.AllFilesFragment;
import com.example.fragment.MainAppFragment;
import com.example.fragment.MusiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * Reads the label of each child of the strip inside the viewpagertab view, in child order;
     * every child is expected to be a TextView, or the cast fails.
     */
    private List<String> tabTitles() {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void startShowsTheFiveTabsWithTheHiddenFiles() throws Exception {
        // The All tab must list both files, while Music keeps only the mp3.
        file(".hidden/a.jpg", 10);
        file(".hidden/b.mp3", 10);
        grantStorage();
        start();
        assertEquals(Arrays.asList("All", "Gallery", "Videos", "Music", "Files"), tabTitles());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewpager).getVisibility());
        assertEquals(2, names(tab(AllFilesFragment.class)).size());
        assertEquals(Arrays.asList("b.mp3"), names(tab(MusiFragment.class)));
    }

    @Test
    public void aNewViewOfTheTabsHostShowsEachFileOnce() throws Exception {
        file(".hidden/a.jpg", 10);
        grantStorage();
        start();
        MainAppFragment host = tab(MainAppFragment.class);
        // Detach then attach, each committed at once, make the host build a fresh view. The tab's
        // view must then hang from the new static viewPager, and a.jpg listed once shows the rows
        // were not added again.
        activity.getSupportFragmentManager().beginTransaction().detach(host).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(host).commitNow();
        idle();
        AllFilesFragment all = tab(AllFilesFragment.class);
        assertSame(MainAppFragment.viewPager, all.getView().getParent());
        assertEquals(Arrays.asList("a.jpg"), names(all));
    }

    @Test
    public void firstRunAsksForPermissionsAndTheGrantShowsTheTabs() throws Exception {
        file(".hidden/a.jpg", 10);
        // Cleared first so the assertNull below reflects only this start, not an adapter left by
        // an earlier test.
        MainAppFragment.adapter = null;
        start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The comparison is by position, so the order of the two permissions matters too.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);
        assertNull(MainAppFragment.adapter);
        // Before the grant the tab container must still be empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.tab)).getChildCount());

        grantStorage();
        // The answer is fed back with the request's own code and permissions, plus one grant for
        // each permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertNotNull(MainAppFragment.adapter);
        assertEquals(Arrays.asList("All", "Gallery", "Videos", "Music", "Files"), tabTitles());
        assertEquals(Arrays.asList("a.jpg"), names(tab(AllFilesFragment.class)));
    }
}
