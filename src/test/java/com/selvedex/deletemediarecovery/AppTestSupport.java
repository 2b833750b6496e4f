package com.selvedex.deletemediarecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.objects.AllFileData;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The host's part: a fresh external storage in target/external-storage (one path for the whole
 * run, since the fragments keep the DataRecovery path of the first run), the storage permission,
 * and MainActivity's start. AsyncTasks run in line, and their ends wait for the main looper.
 */
public abstract class AppTestSupport {

    protected final File storage = new File("target/external-storage").getAbsoluteFile();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected Intent settingsIntent;
    protected ActivityController<SettingActivity> settingsController;

    @Before
    public void setUpStorage() throws IOException {
        delete(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDownImageLoader() {
        // The loader is a singleton that would keep this test's application.
        ImageLoader.getInstance().destroy();
    }

    protected void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected void menu(int position) {
        ListView menu = activity.findViewById(R.id.list_menu);
        menu.performItemClick(menu.getChildAt(position), position, position);
        idle();
    }

    /**
     * Settings from the menu: SettingFragment asks for SettingActivity, which the host then runs.
     */
    protected SettingActivity openSettings() {
        menu(1);
        settingsIntent = nextStarted(activity);
        assertEquals(SettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
        settingsController = Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup();
        return settingsController.get();
    }

    /**
     * A file of the given size with random bytes, at a path under the external storage.
     */
    protected File file(String path, int size) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        new Random(path.hashCode()).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for background work such as copies and
     * HTTP calls.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * A fragment of the screen, or a page of the tabs' pager.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T tab(Class<T> type) {
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            fragments.addAll(fragment.getChildFragmentManager().getFragments());
        }
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    protected static AdapterView<?> list(Fragment tab) {
        return tab.getView().findViewById(R.id.list_allfile);
    }

    /**
     * The file names that a tab's list shows, in order.
     */
    protected static List<String> names(Fragment tab) {
        List<String> names = new ArrayList<>();
        AdapterView<?> list = list(tab);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((AllFileData) list.getAdapter().getItem(i)).filename);
        }
        return names;
    }

    /**
     * The row or grid cell on screen for a position; layout is forced first.
     */
    protected static View row(Fragment tab, int position) {
        AdapterView<?> list = list(tab);
        layOut(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Lays a list out on a tall screen, so that it binds its rows.
     */
    protected static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    /**
     * Taps a row as a user would: the row of a list, the picture of a grid cell.
     */
    protected static void tap(Fragment tab, int position) {
        View row = row(tab, position);
        if (list(tab) instanceof GridView) {
            row.findViewById(R.id.iv_img).performClick();
        } else {
            assertTrue(list(tab) instanceof ListView);
            row.performClick();
        }
        idle();
    }

    protected static void click(Fragment tab, int id) {
        tab.getView().findViewById(id).performClick();
        idle();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void delete(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        Files.deleteIfExists(file.toPath());
    }
}
