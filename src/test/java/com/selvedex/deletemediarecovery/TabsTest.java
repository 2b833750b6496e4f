/*
 * Robolectric tests of the five list tabs. Files lying directly in dot-named folders under storage
 * (.thumbnails excepted) are listed and split into tabs by extension, following the saved or
 * default type lists. Each row shows a size and a type icon or thumbnail. Tapping rows shows a
 * bottom bar; recovering copies the picked files byte for byte into DataRecovery under storage,
 * then shows a toast, hides the bar and brings up the rating prompt, while cancel clears the
 * picks. Several tests hold AsyncTask bodies in a list via ShadowPausedAsyncTask.overrideExecutor
 * and run them later with runHeld. This checks that scanning, thumbnails and copies run off the
 * main thread and still behave once views are recycled or the activity is gone.
 */
package com.selvedex.deletemediarecovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.Utils.Utils;
import com.example.fragment.AllFilesFragment;
import com.example.fragment.FilesFragment;
import com.example.fragment.GallaryFragment;
import com.example.fragment.MusiFragment;
import com.example.fragment.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTestSupport {

    /**
     * Picks the first two rows, recovers them, then picks one and cancels.
     */
    private void pickRecoverAndCancel(Fragment tab, String toast) throws Exception {
        // The bottom bar must show once rows are picked and hide after either recover or cancel.
        View bar = tab.getView().findViewById(R.id.lay_bottom);
        // Names are read before the copy so the first two can be matched against the recovered
        // files.
        List<String> names = names(tab);
        tap(tab, 0);
        tap(tab, 1);
        assertEquals(View.VISIBLE, bar.getVisibility());

        click(tab, R.id.text_recover);
        // The copy runs in the background, so the test polls until its toast appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // startsWith lets the toast carry more text after the expected opening.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(toast));
        File recovered = new File(storage, "DataRecovery");
        // Exactly the two picked files must arrive, each with the same bytes as its source in
        // .hidden.
        assertEquals(2, recovered.list().length);
        for (String name : names.subList(0, 2)) {
            assertArrayEquals(Files.readAllBytes(new File(storage, ".hidden/" + name).toPath()),
                    Files.readAllBytes(new File(recovered, name).toPath()));
        }
        assertEquals(View.GONE, bar.getVisibility());
        // A progress dialog must have been shown during the copy, and the latest dialog afterwards
        // must be the rating prompt.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        assertRatingPrompt();

        // Clearing the dialog record means the next assertRatingPrompt checks a prompt shown after
        // the cancel, not the one left from the recovery.
        ShadowDialog.reset();
        tap(tab, 0);
        click(tab, R.id.text_cancel);
        assertEquals(View.GONE, bar.getVisibility());
        assertRatingPrompt();
        // With the folder deleted, recovering again must not recreate it, which proves cancel
        // dropped the pick of row 0.
        delete(recovered);
        click(tab, R.id.text_recover);
        assertFalse("Cancel left a pick", recovered.exists());
    }

    /**
     * Checks that the latest dialog is still showing and carries the rating prompt's title.
     */
    private static void assertRatingPrompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate this app", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    private void fillStorage() throws Exception {
        // Ten files of 2048 bytes, two each of image, video, music and other types.
        for (String name : new String[]{"photo.jpg", "pic.png", "clip.mp4", "movie.avi", "song.mp3",
                "tune.mp2", "notes.txt", "app.apk", "paper.pdf", "pack.zip"}) {
            file(".hidden/" + name, 2048);
        }
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    private static int background(View row) {
        // Gives the resource id the icon's background drawable was made from, for comparison with
        // R.drawable values.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_img)).getBackground()).getCreatedFromResId();
    }

    private static Bitmap picture(View row) {
        Drawable picture = ((ImageView) row.findViewById(R.id.iv_img)).getDrawable();
        // Null when the icon holds no bitmap, so a cleared thumbnail reads as null.
        return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap() : null;
    }

    /**
     * Runs the AsyncTasks held back so far, then their ends.
     */
    private static void runHeld(List<Runnable> held) {
        // Taking from the front runs tasks in queue order and also picks up any task queued while
        // another runs; the idle afterwards runs what they post to the main looper.
        while (!held.isEmpty()) {
            held.remove(0).run();
        }
        idle();
    }

    @Test
    public void storageIsWalkedOffTheMainThread() throws Exception {
        fillStorage();
        grantStorage();
        List<Runnable> held = new ArrayList<>();
        // Background tasks are captured instead of run, so the state after start can be checked
        // before any scan finishes.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        start();
        // Start must queue five tasks and show no rows until they run.
        assertEquals(5, held.size());
        assertTrue(names(tab(AllFilesFragment.class)).isEmpty());
        runHeld(held);
        // Nine of the ten files reach All. The set checked in allTabListsSizesIconsAndRecovers
        // shows that tune.mp2 is the one left out, though the Music tab lists it.
        assertEquals(9, names(tab(AllFilesFragment.class)).size());
        assertEquals(set("clip.mp4", "movie.avi"), new HashSet<>(names(tab(VideoFragment.class))));
    }

    @Test
    public void aRecoveryEndingAfterTheScreenIsGoneTellsNoOne() throws Exception {
        fillStorage();
        grantStorage();
        for (Class<? extends Fragment> type : Arrays.asList(AllFilesFragment.class, GallaryFragment.class,
                VideoFragment.class, MusiFragment.class, FilesFragment.class)) {
            // Each tab type gets a fresh start, one pick of its first row and a recovery whose
            // task is held.
            start();
            Fragment tab = tab(type);
            String name = names(tab).get(0);
            tap(tab, 0);
            List<Runnable> held = new ArrayList<>();
            ShadowPausedAsyncTask.overrideExecutor(held::add);
            click(tab, R.id.text_recover);
            // The activity is torn down before the held copy runs, so the copy ends after the
            // screen is gone. The file must still be copied, but no toast may be shown.
            controller.pause().stop().destroy();
            runHeld(held);
            assertTrue(new File(storage, "DataRecovery/" + name).exists());
            assertNull(ShadowToast.getTextOfLatestToast());
            // Later rounds run tasks inline again for their start and pick.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        }
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnFile() throws Exception {
        fillStorage();
        // 1536 KiB, large enough for a size to show, unlike the 2048-byte files.
        file(".hidden/big.zip", 1536 * 1024);
        String clip = new File(storage, ".hidden/clip.mp4").getPath();
        // Metadata and a frame for clip.mp4 give its thumbnail task a 64 by 48 frame to read. The
        // pictures asserted below are 80 pixels wide, not the frame's 64.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(clip, 500000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        grantStorage();
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        start();
        // Runs the scan tasks so every tab has its rows.
        runHeld(held);
        AllFilesFragment all = tab(AllFilesFragment.class);
        List<String> names = names(all);
        ListAdapter rows = (ListAdapter) list(all).getAdapter();
        // A row built for big.zip and rebound to notes.txt must drop the size text it showed.
        View row = rows.getView(names.indexOf("big.zip"), null, list(all));
        rows.getView(names.indexOf("notes.txt"), row, list(all));
        assertEquals("", ((TextView) row.findViewById(R.id.text_size)).getText().toString());
        // A photo row rebound to pack.zip must drop its picture and show the zip icon.
        row = rows.getView(names.indexOf("photo.jpg"), null, list(all));
        rows.getView(names.indexOf("pack.zip"), row, list(all));
        assertNull(picture(row));
        assertEquals(R.drawable.zip, background(row));

        // The video's thumbnail is still being made when its row and its cell move on to other files.
        row = row(all, names.indexOf("clip.mp4"));
        // The row's thumbnail task is still held when the row is rebound to notes.txt, and the
        // grid cell is likewise moved to movie.avi.
        rows.getView(names.indexOf("notes.txt"), row, list(all));
        VideoFragment videos = tab(VideoFragment.class);
        List<String> videoNames = names(videos);
        View cell = row(videos, videoNames.indexOf("clip.mp4"));
        ((ListAdapter) list(videos).getAdapter()).getView(videoNames.indexOf("movie.avi"), cell, list(videos));
        // The held thumbnails finish only now. Neither may land on a view that shows another file,
        // while fresh views for clip.mp4 must carry an 80-pixel-wide picture.
        runHeld(held);
        assertNull(picture(row));
        assertNull(picture(cell));
        assertEquals(80, picture(rows.getView(names.indexOf("clip.mp4"), null, list(all))).getWidth());
        assertEquals(80, picture(((ListAdapter) list(videos).getAdapter()).getView(videoNames.indexOf("clip.mp4"), null,
                list(videos))).getWidth());
    }

    @Test
    public void anUnreadableSongCanStillBePicked() throws Exception {
        fillStorage();
        // Reading song.mp3's metadata throws, yet picking it must still work in both tabs that
        // list it.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(new File(storage, ".hidden/song.mp3").getPath()),
                new IllegalArgumentException("unreadable"));
        grantStorage();
        start();
        for (Fragment tab : Arrays.asList(tab(AllFilesFragment.class), tab(MusiFragment.class))) {
            tap(tab, names(tab).indexOf("song.mp3"));
            assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.lay_bottom).getVisibility());
        }
    }

    @Test
    public void aFailedCopyIsToldOf() throws Exception {
        fillStorage();
        // A 1-byte file named DataRecovery takes the destination folder's path, so the copy fails
        // and the toast reports one failure out of one pick.
        file("DataRecovery", 1);
        grantStorage();
        start();
        MusiFragment music = tab(MusiFragment.class);
        tap(music, 0);
        click(music, R.id.text_recover);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("1 of 1 Music Files could not be Recovered!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allTabListsSizesIconsAndRecovers() throws Exception {
        fillStorage();
        file(".hidden/big.zip", 1536 * 1024);
        grantStorage();
        start();
        AllFilesFragment all = tab(AllFilesFragment.class);
        assertEquals(set("photo.jpg", "pic.png", "clip.mp4", "movie.avi", "song.mp3", "notes.txt", "app.apk",
                "paper.pdf", "pack.zip", "big.zip"), new HashSet<>(names(all)));

        List<String> names = names(all);
        View big = row(all, names.indexOf("big.zip"));
        // 1536 KiB is 1.5 MB and shows as "1 MB", so the size is cut to a whole number, not
        // rounded up.
        assertEquals("1 MB", ((TextView) big.findViewById(R.id.text_size)).getText().toString());
        assertEquals(R.drawable.zip, background(big));
        View notes = row(all, names.indexOf("notes.txt"));
        // A 2048-byte file shows an empty size.
        assertEquals("", ((TextView) notes.findViewById(R.id.text_size)).getText().toString());
        assertEquals(R.drawable.text, background(notes));
        assertEquals(R.drawable.apk, background(row(all, names.indexOf("app.apk"))));
        assertEquals(R.drawable.pdf, background(row(all, names.indexOf("paper.pdf"))));

        // Each tab recovers its first two rows and reports with its own toast opening.
        pickRecoverAndCancel(all, "Files Recover Done!");
    }

    @Test
    public void galleryTabRecovers() throws Exception {
        fillStorage();
        grantStorage();
        start();
        GallaryFragment gallery = tab(GallaryFragment.class);
        assertEquals(set("photo.jpg", "pic.png"), new HashSet<>(names(gallery)));
        pickRecoverAndCancel(gallery, "Photos Recover Done!");
    }

    @Test
    public void videosTabRecovers() throws Exception {
        fillStorage();
        grantStorage();
        start();
        VideoFragment videos = tab(VideoFragment.class);
        assertEquals(set("clip.mp4", "movie.avi"), new HashSet<>(names(videos)));
        pickRecoverAndCancel(videos, "Videos Recover Done!");
    }

    @Test
    public void musicTabRecovers() throws Exception {
        fillStorage();
        grantStorage();
        start();
        MusiFragment music = tab(MusiFragment.class);
        assertEquals(set("song.mp3", "tune.mp2"), new HashSet<>(names(music)));
        pickRecoverAndCancel(music, "Music Files Recover Done!");
    }

    @Test
    public void filesTabShowsIconsAndRecovers() throws Exception {
        fillStorage();
        grantStorage();
        start();
        FilesFragment files = tab(FilesFragment.class);
        List<String> names = names(files);
        assertEquals(set("notes.txt", "app.apk", "paper.pdf", "pack.zip"), new HashSet<>(names));
        assertEquals(R.drawable.zip, background(row(files, names.indexOf("pack.zip"))));
        assertEquals(R.drawable.pdf, background(row(files, names.indexOf("paper.pdf"))));
        pickRecoverAndCancel(files, "Files Recover Done!");
    }

    @Test
    public void onlyFilesDirectlyInHiddenFoldersCount() throws Exception {
        // Only files whose own folder is dot-named count, so deep.jpg and nested.jpg qualify.
        // inner.jpg sits in sub, plain.jpg and top.jpg are in no dot folder, and thumb.jpg is
        // dropped even though .thumbnails is dot-named.
        file("DCIM/.cache/deep.jpg", 100);
        file(".a/.b/nested.jpg", 100);
        file(".hidden/sub/inner.jpg", 100);
        file(".thumbnails/thumb.jpg", 100);
        file("Pictures/plain.jpg", 100);
        file("top.jpg", 100);
        grantStorage();
        start();
        assertEquals(set("deep.jpg", "nested.jpg"), new HashSet<>(names(tab(AllFilesFragment.class))));
        assertEquals(set("deep.jpg", "nested.jpg"), new HashSet<>(names(tab(GallaryFragment.class))));
    }

    @Test
    public void defaultListsWhileNothingSaved() throws Exception {
        // Eight files, two per kind. With nothing saved, each tab lists only the first of its
        // pair, so the other extensions lie outside the default lists.
        for (String name : new String[]{"a.apng", "b.pic", "c.mkv", "d.mpv", "e.aa3", "f.8svx", "g.c++", "h.7z"}) {
            file(".hidden/" + name, 100);
        }
        grantStorage();
        start();
        assertEquals(set("a.apng"), new HashSet<>(names(tab(GallaryFragment.class))));
        assertEquals(set("c.mkv"), new HashSet<>(names(tab(VideoFragment.class))));
        assertEquals(set("e.aa3"), new HashSet<>(names(tab(MusiFragment.class))));
        assertEquals(set("g.c++"), new HashSet<>(names(tab(FilesFragment.class))));
    }

    @Test
    public void savedChoiceSelectsJustItsGroups() throws Exception {
        for (String name : new String[]{"a.jpg", "b.png", "c.pic", "d.avi", "e.mp4", "f.vob", "g.8svx", "h.mp3",
                "i.vox", "j.zip", "k.pdf", "l.rar"}) {
            file(".hidden/" + name, 100);
        }
        // Each kind gets "true,false,true" before start, so the tabs load with it. Each tab then
        // lists the files of its first and third types and drops the second; for example, the
        // gallery keeps a.jpg and c.pic but not b.png.
        Utils.saveToUserDefaults(org.robolectric.RuntimeEnvironment.getApplication(), "iamge", "true,false,true");
        Utils.saveToUserDefaults(org.robolectric.RuntimeEnvironment.getApplication(), "video", "true,false,true");
        Utils.saveToUserDefaults(org.robolectric.RuntimeEnvironment.getApplication(), "music", "true,false,true");
        Utils.saveToUserDefaults(org.robolectric.RuntimeEnvironment.getApplication(), "otherfile", "true,false,true");
        grantStorage();
        start();
        assertEquals(set("a.jpg", "c.pic"), new HashSet<>(names(tab(GallaryFragment.class))));
        assertEquals(set("d.avi", "f.vob"), new HashSet<>(names(tab(VideoFragment.class))));
        assertEquals(set("g.8svx", "i.vox"), new HashSet<>(names(tab(MusiFragment.class))));
        assertEquals(set("j.zip", "l.rar"), new HashSet<>(names(tab(FilesFragment.class))));
    }

    @Test
    public void emptyStorageShowsNoDataPictures() throws Exception {
        grantStorage();
        start();
        // Pairs each tab with its empty-state drawable.
        Object[][] tabs = {{AllFilesFragment.class, R.drawable.iv_allfiles_nodata},
                {GallaryFragment.class, R.drawable.iv_img_nodata}, {VideoFragment.class, R.drawable.iv_video_nodata},
                {MusiFragment.class, R.drawable.iv_music_nodata}, {FilesFragment.class, R.drawable.iv_files_nodata}};
        for (Object[] t : tabs) {
            @SuppressWarnings("unchecked")
            Fragment tab = tab((Class<? extends Fragment>) t[0]);
            // With no files, each tab shows the no-data layout with its own picture and hides the
            // list.
            assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.lay_nodatafound).getVisibility());
            assertEquals(View.GONE, list(tab).getVisibility());
            ImageView picture = tab.getView().findViewById(R.id.iv_nodata);
            assertEquals(t[1], shadowOf(picture.getBackground()).getCreatedFromResId());
        }
    }
}
