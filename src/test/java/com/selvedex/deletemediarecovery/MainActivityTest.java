package com.selvedex.deletemediarecovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.example.fragment.AllFilesFragment;
import com.example.fragment.MainAppFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    File storage = new File("target/external-storage").getAbsoluteFile();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void startShowsTabs() throws Exception {
        File hidden = new File(storage, ".hidden");
        hidden.mkdirs();
        Files.write(new File(hidden, "a.jpg").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(hidden, "b.mp3").toPath(), new byte[]{1, 2, 3});
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, MainAppFragment.adapter.getCount());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllFilesFragment) {
                AdapterView<?> list = f.getView().findViewById(R.id.list_allfile);
                assertEquals(2, list.getAdapter().getCount());
            }
        }
    }
}
