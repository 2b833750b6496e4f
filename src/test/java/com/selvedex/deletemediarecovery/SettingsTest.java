/*
 * Robolectric tests of the settings screen opened from the main activity: its menu, the four
 * filter dialogs, share, feedback and the star-rating dialog. A filter dialog shows one tick per
 * type and saves them as a comma-joined list of true and false under its key. It also refreshes
 * the matching tab, and on return the main activity turns its pager to that tab. The rating dialog
 * sends ratings above its upper bound to the store, and those at or below it to a negative-review
 * listener or else to a mail chooser. Helpers drive dialogs through ShadowDialog's latest dialog
 * and hand the settings result back by hand.
 */
package com.selvedex.deletemediarecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.Utils.Utils;
import com.example.fivestar.FiveStarsDialog;
import com.example.fragment.FilesFragment;
import com.example.fragment.GallaryFragment;
import com.example.fragment.MainAppFragment;
import com.example.fragment.MusiFragment;
import com.example.fragment.SettingFragment;
import com.example.fragment.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    /**
     * Settings must already be finishing. Its result code and intent are delivered to the main
     * activity as the answer to settingsIntent, and the looper is idled so the handling has run
     * before the caller checks the pager.
     */
    private void returnFrom(SettingActivity settings) {
        assertTrue(settings.isFinishing());
        shadowOf(activity).receiveResult(settingsIntent, shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        idle();
    }

    private static AlertDialog latestDialog() {
        // The cast fails if the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The dialog's ticks, once its list is laid out (the list ticks its rows as it binds them).
     */
    private static boolean[] ticks(AlertDialog dialog) {
        ListView list = dialog.getListView();
        layOut(list);
        // One entry per list row, so the image dialog yields seven.
        boolean[] ticks = new boolean[list.getCount()];
        for (int i = 0; i < ticks.length; i++) {
            ticks[i] = list.isItemChecked(i);
        }
        return ticks;
    }

    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the button's handler posted to the main looper before the caller asserts.
        idle();
    }

    /**
     * Depth-first search that tests the view itself before its children and returns the first
     * match, or null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void rate(int stars) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Acts on whichever dialog was shown last, using the first RatingBar found in its window.
        find(dialog.getWindow().getDecorView(), RatingBar.class).setRating(stars);
        ok(dialog);
    }

    private static Intent chosen(Activity activity) {
        // The next started activity must be a chooser; what is returned is the intent it wraps.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void menuOpensSettingsAndHome() {
        grantStorage();
        start();
        openSettings();
        assertTrue(tab(SettingFragment.class).isAdded());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewpager).getVisibility());

        // Menu entry 0 goes home: the settings fragment is removed and the adapter again has five
        // pages.
        menu(0);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SettingFragment));
        assertEquals(5, MainAppFragment.adapter.getCount());
    }

    @Test
    public void imageFilterSavesRefreshesAndShowsGallery() throws Exception {
        file(".hidden/a.jpg", 10);
        file(".hidden/b.png", 10);
        grantStorage();
        start();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.lay_img).performClick();
        AlertDialog dialog = latestDialog();
        // Nothing is saved yet, so all seven image types start ticked.
        assertTrue(Arrays.equals(new boolean[]{true, true, true, true, true, true, true}, ticks(dialog)));
        // Toggles the row at position 1, the second type, off.
        dialog.getListView().performItemClick(null, 1, 1);
        ok(dialog);
        // Advances the main looper clock by one second so work posted with a delay after the save
        // has run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        // The saved value is the seven ticks in row order joined by commas, under the key spelled
        // "iamge". With row 1 off, the gallery keeps a.jpg and drops b.png.
        assertEquals("true,false,true,true,true,true,true", Utils.getFromUserDefaults(settings, "iamge"));
        assertEquals(Arrays.asList("a.jpg"), names(tab(GallaryFragment.class)));
        returnFrom(settings);
        // Index 1 is the Gallery tab in the order All, Gallery, Videos, Music, Files.
        assertEquals(1, MainAppFragment.viewPager.getCurrentItem());
    }

    @Test
    public void eachFilterDialogOpensAsSavedAndTurnsThePagerToItsTab() throws Exception {
        file(".hidden/a.mp4", 10);
        file(".hidden/b.mp3", 10);
        file(".hidden/c.pdf", 10);
        grantStorage();
        start();
        // Each row holds the dialog's view id, its saved key, its tab class and the pager index
        // expected on return.
        Object[][] rows = {{R.id.lay_videos, "video", VideoFragment.class, 2},
                {R.id.lay_music, "music", MusiFragment.class, 3},
                {R.id.lay_otherfiles, "otherfile", FilesFragment.class, 4}};
        for (Object[] row : rows) {
            SettingActivity settings = openSettings();
            settings.findViewById((Integer) row[0]).performClick();
            AlertDialog dialog = latestDialog();
            assertTrue(ticks(dialog)[1]);
            dialog.getListView().performItemClick(null, 1, 1);
            ok(dialog);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            String saved = Utils.getFromUserDefaults(settings, (String) row[1]);
            // Only the first six entries are checked, and entry 1 must now read false.
            assertTrue(saved.startsWith("true,false,true,true,true,true"));
            @SuppressWarnings("unchecked")
            Fragment tab = tab((Class<? extends Fragment>) row[2]);
            // Each tab here holds a single file (a.mp4, b.mp3 or c.pdf), and that file must vanish
            // once row 1 is unticked.
            assertTrue(names(tab).isEmpty());
            returnFrom(settings);
            assertEquals(row[3], MainAppFragment.viewPager.getCurrentItem());

            // Reopening shows that the dialog reads the saved list back: row 1 stays unticked and
            // its neighbours stay ticked.
            settings = openSettings();
            settings.findViewById((Integer) row[0]).performClick();
            boolean[] ticks = ticks(latestDialog());
            assertFalse(ticks[1]);
            assertTrue(ticks[0] && ticks[2]);
        }
    }

    @Test
    public void upReturnsWithNoTabChange() {
        grantStorage();
        start();
        MainAppFragment.viewPager.setCurrentItem(3);
        SettingActivity settings = openSettings();
        // The toolbar's first ImageButton is taken as its up button; leaving this way must keep
        // the pager on index 3.
        find(settings.findViewById(R.id.toolbar), android.widget.ImageButton.class).performClick();
        returnFrom(settings);
        assertEquals(3, MainAppFragment.viewPager.getCurrentItem());
    }

    @Test
    public void shareSendsTheStoreLink() {
        grantStorage();
        start();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.lay_share).performClick();
        Intent share = chosen(settings);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must carry this app's store page address.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("play.google.com/store/apps/details?id=com.selvedex.deletemediarecovery"));
    }

    @Test
    public void feedbackMailsTheFeedbackAddress() {
        grantStorage();
        start();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.lay_feedback).performClick();
        Intent mail = chosen(settings);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto part of the data is checked against the feedback address.
        assertEquals("feedback@apps.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Subject:Delete Media Recovery Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateShowsFiveStarsAndOpensTheStoreAboveTheBound() {
        grantStorage();
        start();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.lay_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("Rate this app", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        RatingBar stars = find(root, RatingBar.class);
        assertEquals(5, stars.getNumStars());
        assertEquals("DataRecovery", ((TextView) ((ViewGroup) stars.getParent()).getChildAt(0)).getText().toString());

        // From settings, two stars start nothing while three open the store page, which fits an
        // upper bound of two.
        rate(2);
        assertNull(nextStarted(settings));
        settings.findViewById(R.id.lay_rate).performClick();
        rate(3);
        assertEquals("market://details?id=com.selvedex.deletemediarecovery", nextStarted(settings).getData().toString());
    }

    @Test
    public void fiveStarsUpperBoundOnBothSides() {
        grantStorage();
        start();
        List<String> heard = new ArrayList<>();
        FiveStarsDialog withListeners = new FiveStarsDialog(activity, "me@example.com").setUpperBound(2)
                .setNegativeReviewListener(stars -> heard.add("negative " + stars))
                .setReviewListener(stars -> heard.add("review " + stars));
        // A count of zero shows the dialog at once.
        withListeners.showAfter(0);
        rate(2);
        withListeners.showAfter(0);
        rate(3);
        // With bound 2, rating 2 reaches the negative listener and rating 3 does not. The review
        // listener hears both ratings, after the negative one.
        assertEquals(Arrays.asList("negative 2", "review 2", "review 3"), heard);
        assertEquals("market://details?id=com.selvedex.deletemediarecovery", nextStarted(activity).getData().toString());
        // Only rating 3 started an activity; rating 2, handled by its listener, started nothing.
        assertNull(nextStarted(activity));

        new FiveStarsDialog(activity, "me@example.com").setUpperBound(2).showAfter(0);
        rate(1);
        // Without a negative listener, a rating at or below the bound opens a chooser that mails
        // the address given to the constructor.
        assertEquals("me@example.com", chosen(activity).getData().getSchemeSpecificPart());
    }

    @Test
    public void showAfterWaitsForItsCount() {
        grantStorage();
        start();
        for (int call = 1; call <= 3; call++) {
            // Cleared each round so only a dialog shown by this call counts.
            ShadowDialog.reset();
            // Each round builds a new dialog, yet only the third call shows one, so the count of
            // calls is kept beyond a single instance.
            new FiveStarsDialog(activity, "").showAfter(3);
            assertEquals(call == 3, ShadowDialog.getLatestDialog() != null);
        }
    }
}
