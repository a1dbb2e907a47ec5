/*
 * Drives MainActivity against the harness server and checks five things. The first category's
 * title, count and numbered playlist rows come first, then menu navigation to other categories and
 * to the favourite, playlist and history fragments, including after a rotation. Then come the
 * error shown when the server is down and the tap that retries, a result with no items, and
 * liking, unliking and opening a playlist. Last are the intents sent by the share, rate, more-apps
 * and feedback items, and the rating dialog that appears on the tenth launch.
 */
package com.norderel.portuguesevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norderel.portuguesevideos.view.activity.MainActivity;
import com.norderel.portuguesevideos.view.activity.VideoActivity;
import com.norderel.portuguesevideos.view.fragment.FavoritePlaylistFragment;
import com.norderel.portuguesevideos.view.fragment.FavoriteVideoFragment;
import com.norderel.portuguesevideos.view.fragment.HistoryFragment;
import com.norderel.portuguesevideos.view.fragment.PlaylistFragment;
import com.norreren.bean.Video;
import com.norreren.datacenter.DataHelper;
import com.norreren.datacenter.Method;
import com.norreren.datacenter.Params;
import com.norreren.datacenter.Result;
import com.norreren.db.VideoDataSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher, a category's playlists, their hearts, the social menu and the rating prompt.
 */
public class LauncherTest extends AppHarness {

    @Test
    public void startShowsTheFirstCategoryNumberedWithCountAndTitle() throws Exception {
        // The title is checked both in the action bar and in the header view, and the count "2" is
        // the number of playlists the server returns for this category.
        MainActivity activity = launch();
        ListView list = list(activity);
        assertEquals("Nhập môn", activity.getSupportActionBar().getTitle());
        assertEquals("Nhập môn", text(activity.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.tv_count));
        // The index column is one-based, so row 0 shows "1".
        assertEquals("1", text(list, 0, R.id.tv_index));
        assertEquals("Portuguese lessons beginner - playlist B", text(list, 1, R.id.tv_title));
    }

    @Test
    public void menuReachesEveryCategoryAndScreen() throws Exception {
        // The controller is kept so that a configuration change can later be applied to the same
        // activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> list(activity).getAdapter() != null);
        clickMenu(activity, "Bài hát");
        assertEquals("Bài hát", activity.getSupportActionBar().getTitle());
        waitFor(() -> list(activity).getAdapter() != null);
        // "+land" adds the landscape qualifier on top of the current ones. After
        // configurationChange the recreated activity must still show the chosen category's title,
        // not the first one.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("Bài hát", controller.configurationChange().get().getSupportActionBar().getTitle());
        assertEquals("Portuguese songs - playlist A", text(list(activity), 0, R.id.tv_title));
        assertTrue(current(activity) instanceof PlaylistFragment);
        clickMenu(activity, R.string.menu_video);
        assertTrue(current(activity) instanceof FavoriteVideoFragment);
        clickMenu(activity, R.string.menu_playlist);
        assertTrue(current(activity) instanceof FavoritePlaylistFragment);
        clickMenu(activity, R.string.menu_history);
        assertTrue(current(activity) instanceof HistoryFragment);
        assertEquals(activity.getString(R.string.menu_history), activity.getSupportActionBar().getTitle());
    }

    /**
     * Returns whatever fragment sits in the container, as an Object, because callers either test
     * it with instanceof or cast it.
     */
    private static Object current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void failedSearchShowsErrorAndATapRetries() throws Exception {
        // With the server down the first playlist request fails, so the error view must become
        // visible.
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = activity.findViewById(R.id.tv_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The error text is the server error string followed directly by the tap-to-retry string.
        assertEquals(activity.getString(R.string.error_server) + activity.getString(R.string.error_action_tap_to_retry),
                text(activity.getWindow().getDecorView(), R.id.tv_error));

        startServer();
        ListView list = list(activity);
        // A single ACTION_UP at (1,1) on the list is the tap that makes the list request the
        // playlists again now that the server is back.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> list.getAdapter() != null);
        // A successful retry hides the error as INVISIBLE and fills the list with the category's
        // two playlists.
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aSearchAnsweredWithoutItemsCountsNoPlaylists() {
        // The server is stopped so that no real answer races with the hand-made Result passed to
        // update.
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Result result = new Result();
        result.setParams(new Params(Method.GET_PLAYLIST));
        ((PlaylistFragment) current(activity)).update(DataHelper.getInstance(), result);
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.tv_count));
        assertNull(list(activity).getAdapter());
    }

    @Test
    public void heartLikesAndUnlikesAPlaylistAndATapOpensIt() throws Exception {
        MainActivity activity = launch();
        ListView list = list(activity);
        VideoDataSource ds = new VideoDataSource(activity);
        // getView with a null convertView builds a fresh row, and its heart writes to the database
        // through the row's own listener.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_add).performClick();
        Video liked = ds.getListPlaylist().get(0);
        assertEquals("PL-beginner-1", liked.getId());
        assertEquals("Portuguese lessons beginner - playlist A", liked.getTitle());
        // A second click on the same row's heart removes the like, so bePlaylistLiked turns false.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_add).performClick();
        assertFalse(ds.bePlaylistLiked("PL-beginner-1"));

        // Tapping row 1 must open VideoActivity for playlist B, whose title appears in its header
        // once its list has loaded.
        clickRow(list, 1);
        VideoActivity videos = started(activity, VideoActivity.class);
        waitFor(() -> list(videos).getAdapter() != null);
        assertEquals("Portuguese lessons beginner - playlist B", text(videos.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void socialMenuSendsItsIntents() throws Exception {
        MainActivity activity = launch();
        clickMenu(activity, R.string.menu_share);
        // Share goes through a chooser, so the real share intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_weblink), share.getStringExtra(Intent.EXTRA_TEXT));

        clickMenu(activity, R.string.menu_share_facebook);
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Before the target package is installed the targeted share falls back to an intent with
        // no package.
        assertNull(share.getPackage());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing the package through the shadow package manager makes the same menu item
        // address the share to that package.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        clickMenu(activity, R.string.menu_share_facebook);
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", share.getPackage());

        clickMenu(activity, R.string.menu_rate);
        assertEquals(activity.getString(R.string.app_link), shadowOf(activity).getNextStartedActivity().getDataString());
        clickMenu(activity, R.string.menu_more_apps);
        assertEquals(activity.getString(R.string.acc_link), shadowOf(activity).getNextStartedActivity().getDataString());
        clickMenu(activity, R.string.menu_feedback);
        Intent email = shadowOf(activity).getNextStartedActivity();
        // The first address in EXTRA_EMAIL is checked against the feedback_email string.
        assertEquals(activity.getString(R.string.feedback_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void tenthLaunchAsksForARatingWhoseButtonRates() throws Exception {
        // Launches one to nine show no dialog, and ShadowDialog keeps the latest dialog, so any
        // earlier one would fail here.
        for (int i = 1; i < 10; i++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(ShadowDialog.getLatestDialog());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens app_link once the looper has run the click.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.app_link), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
