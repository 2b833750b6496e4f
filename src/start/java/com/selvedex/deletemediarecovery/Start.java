/*
 * Runs as a single JUnit test under native graphics. Order matters here. The old copy is deleted,
 * the folder is copied, storage and permissions are set and AsyncTasks are made to run in line,
 * all before MainActivity is built. The main looper is idled before the static adapter and pager
 * of MainAppFragment are read for printing.
 */
package com.selvedex.deletemediarecovery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.example.fragment.MainAppFragment;
import com.example.objects.AllFileData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Starts the app under Robolectric, the Android host here: the folder named by -Dfolder is laid
 * into the app's external storage, MainActivity starts with the storage permission granted, each
 * tab's title and rows are printed, and the screen is saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        Path folder = Path.of(System.getProperty("folder", "")).toAbsolutePath();
        // Stops before any storage is touched when the path does not name a directory.
        if (!Files.isDirectory(folder)) {
            throw new IllegalArgumentException("name a folder with -Dfolder=PATH, not " + folder);
        }
        Path storage = Path.of("target/start-storage").toAbsolutePath();
        if (Files.exists(storage)) {
            try (Stream<Path> old = Files.walk(storage)) {
                // In reverse order each path sorts after its parent, so files and subfolders are
                // deleted before the folders that hold them.
                old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        try (Stream<Path> files = Files.walk(folder)) {
            // Files.walk lists each folder before its contents, and copying a folder creates an
            // empty one, so each parent exists before its files. The first path is the folder
            // itself, which is copied onto the storage root that the deletion above removed.
            for (Path source : (Iterable<Path>) files::iterator) {
                Files.copy(source, storage.resolve(folder.relativize(source).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        // The tabs walk the storage in AsyncTasks: in line here, so that they are filled once the
        // main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup runs the activity through create, start and resume, so its fragments and their
        // AsyncTasks begin here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < MainAppFragment.adapter.getCount(); i++) {
            System.out.println(MainAppFragment.adapter.getPageTitle(i));
            Fragment tab = (Fragment) MainAppFragment.adapter.instantiateItem(MainAppFragment.viewPager, i);
            AdapterView<?> list = tab.getView().findViewById(R.id.list_allfile);
            for (int row = 0; row < list.getAdapter().getCount(); row++) {
                AllFileData file = (AllFileData) list.getAdapter().getItem(row);
                // Strips the storage path and its separator. Example: storage
                // /w/target/start-storage and path /w/target/start-storage/DCIM/a.jpg print
                // DCIM/a.jpg; a size of 0 prints no size.
                System.out.println("  " + file.path.substring(storage.toString().length() + 1)
                        + (file.size > 0 ? "  " + file.size + " MB" : ""));
            }
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup produced.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }
}
