/*
 * Covers VideoActivity for one playlist. It shows the header title and total count, loads more
 * rows as the list nears its end, and re-asks for a page after a failure. It also covers the error
 * shown when the server is down and the tap that retries, one fragment surviving a recreate,
 * liking and unliking a row, and a tap that opens PlayerActivity and records the video in history.
 * The last test plays rows of a playlist of more than fifty videos, including a row past the side
 * list. openFirstPlaylist reaches the first playlist through the launcher, as a user would.
 */
package com.norderel.portuguesevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norderel.portuguesevideos.view.activity.MainActivity;
import com.norderel.portuguesevideos.view.activity.PlayerActivity;
import com.norderel.portuguesevideos.view.activity.VideoActivity;
import com.norreren.bean.Video;
import com.norreren.db.VideoDataSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A playlist's videos, a page at a time, their hearts and the tap that plays one.
 */
public class VideoListTest extends AppHarness {

    private VideoActivity openFirstPlaylist() throws Exception {
        ListView playlists = list(launch());
        clickRow(playlists, 0);
        // The launcher activity is the list's context, which is where the started VideoActivity is
        // looked up.
        VideoActivity activity = started((android.app.Activity) playlists.getContext(), VideoActivity.class);
        waitFor(() -> list(activity).getAdapter() != null);
        return activity;
    }

    @Test
    public void showsPublicVideosAndTheTotalThenLoadsPagesToTheEnd() throws Exception {
        VideoActivity activity = openFirstPlaylist();
        ListView list = list(activity);
        assertEquals("Portuguese lessons beginner - playlist A", text(activity.getWindow().getDecorView(), R.id.tv_title));
        // The header shows the playlist's total of 14, while the list only ever shows the 12
        // public videos.
        assertEquals("14", text(activity.getWindow().getDecorView(), R.id.tv_count));
        assertEquals("1. Bảng chữ cái", text(list, 0, R.id.tv_title));

        // The first page gives 9 public rows, and the extra item is the footer row.
        assertEquals(9 + 1, list.getAdapter().getCount());
        // Selecting the second-to-last item, the last real row, brings the end into view and asks
        // for the next page.
        list.setSelection(list.getCount() - 2);
        idle();
        waitFor(() -> list.getAdapter().getCount() == 12 + 1);
        assertEquals("12. Hỏi đường", text(list, 11, R.id.tv_title));
        for (int i = 0; i < list.getCount() - 1; i++) {
            String title = text(list, i, R.id.tv_title);
            // Neither a "Deleted video" title nor a title with the other marker may reach the
            // list.
            assertFalse(title, title.equals("Deleted video") || title.contains("riêng tư"));
        }
        // no next page: scrolling to the end asks nothing more
        list.setSelection(list.getCount() - 2);
        idle();
        // The pause leaves time for any request that might have been made, so a count still at 13
        // shows none was.
        Thread.sleep(200);
        idle();
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void aFailedPageIsAskedAgainWhenTheEndIsReachedAgain() throws Exception {
        ListView list = list(openFirstPlaylist());
        server.stop();
        // With the server down the next page fails, and the list stays at 9 rows plus the footer.
        list.setSelection(list.getCount() - 2);
        Thread.sleep(300);
        idle();
        assertEquals(9 + 1, list.getAdapter().getCount());
        startServer();
        // up and down again, until a request that was still failing has come back
        waitFor(() -> {
            list.setSelection(list.getCount() - 3);
            idle();
            list.setSelection(list.getCount() - 2);
            return list.getAdapter().getCount() == 12 + 1;
        });
    }

    @Test
    public void failedLoadShowsErrorAndATapRetries() throws Exception {
        server.stop();
        Video playlist = new Video();
        playlist.setId("PL-songs-1");
        playlist.setTitle("Portuguese songs - playlist A");
        // The playlist is handed in directly, without the launcher, so the first load meets the
        // stopped server.
        Intent intent = new Intent().putExtra(VideoActivity.EXTRA_VIDEO, playlist);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        View error = activity.findViewById(R.id.tv_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(text(activity.getWindow().getDecorView(), R.id.tv_error).endsWith(activity.getString(R.string.error_action_tap_to_retry)));

        startServer();
        ListView list = list(activity);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> list.getAdapter() != null);
        assertEquals("2. Bossa nova", text(list, 1, R.id.tv_title));
    }

    @Test
    public void rotationKeepsOneList() throws Exception {
        Video playlist = new Video();
        playlist.setId("PL-songs-1");
        playlist.setTitle("Portuguese songs - playlist A");
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra(VideoActivity.EXTRA_VIDEO, playlist)).setup();
        // After recreate there must be exactly one fragment, so the restored one is not joined by
        // a second copy.
        controller.recreate();
        idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void heartLikesAndUnlikesAVideo() throws Exception {
        ListView list = list(openFirstPlaylist());
        VideoDataSource ds = new VideoDataSource(list.getContext());
        // Row 1 is beginner102, and its heart stores the video under its row title.
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_add).performClick();
        assertEquals("2. Phát âm", ds.getSubsList().get(0).getTitle());
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_add).performClick();
        assertFalse(ds.beLiked("beginner102"));
    }

    @Test
    public void tapPlaysTheVideoInItsPlaylistAndRecordsIt() throws Exception {
        VideoActivity activity = openFirstPlaylist();
        ListView list = list(activity);
        // Row 2 opens the player titled with that row. Its side list holds the 12 public videos,
        // and the video becomes the newest history entry.
        clickRow(list, 2);
        PlayerActivity player = started(activity, PlayerActivity.class);
        assertEquals("3. Chào hỏi", player.getSupportActionBar().getTitle());
        waitFor(() -> list(player).getAdapter() != null);
        assertEquals(12, list(player).getAdapter().getCount());
        assertEquals("beginner103", new VideoDataSource(activity).getSubsListHistory().get(0).getId());
        // a video hidden among the first page's: next steps to the side list's last row and stops
        for (int i = 0; i < 10; i++) {
            PlayerActivityTest.click(player, R.id.btn_next);
        }
        assertEquals("\u25B6 beginner112", PlayerActivityTest.screen(player));
        assertTrue(PlayerActivityTest.marked(list(player), 11));
    }

    @Test
    public void aPlaylistOverFiftyVideosPlaysItsRowsWithinTheSideList() throws Exception {
        MainActivity launcher = launch();
        clickMenu(launcher, "Truyền hình");
        waitFor(() -> list(launcher).getAdapter() != null);
        clickRow(list(launcher), 2);
        VideoActivity activity = started(launcher, VideoActivity.class);
        waitFor(() -> list(activity).getAdapter() != null);
        ListView list = list(activity);
        // shown = min(rows, 55) + 1, so the loop waits for 21, 31, 41, 51 and then 56 items. The
        // playlist has 55 rows plus the footer, and the last two rounds both wait for 56.
        for (int rows = 20; rows <= 60; rows += 10) {
            int shown = Math.min(rows, 55) + 1;
            list.setSelection(list.getCount() - 2);
            waitFor(() -> list.getAdapter().getCount() >= shown);
        }
        // Row 49 is the 50th video, and the player's side list holds 50 rows with row 49 marked,
        // so next stays on news350.
        clickRow(list, 49);
        PlayerActivity player = started(activity, PlayerActivity.class);
        waitFor(() -> list(player).getAdapter() != null);
        assertEquals(50, list(player).getAdapter().getCount());
        assertTrue(PlayerActivityTest.marked(list(player), 49));
        PlayerActivityTest.click(player, R.id.btn_next);
        assertEquals("\u25B6 news350", PlayerActivityTest.screen(player));

        // Row 53 lies past the 50 rows of the side list. Next and then back must still come back
        // to its own video, news354.
        clickRow(list, 53);
        PlayerActivity past = started(activity, PlayerActivity.class);
        waitFor(() -> list(past).getAdapter() != null);
        PlayerActivityTest.click(past, R.id.btn_next);
        PlayerActivityTest.click(past, R.id.btn_back);
        assertEquals("\u25B6 news354", PlayerActivityTest.screen(past));
    }
}
