/*
 * Drives the favourite videos, favourite playlists and history screens through MainActivity's
 * menu. Each test first opens a screen while the database is empty and checks the notice, then
 * inserts rows directly and reopens it. The tests then tap rows into the player or the playlist
 * screen and check what gets recorded. They also check the rows after coming back, and removal
 * through the confirm dialog.
 */
package com.norderel.portuguesevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.norderel.portuguesevideos.view.activity.MainActivity;
import com.norderel.portuguesevideos.view.activity.PlayerActivity;
import com.norderel.portuguesevideos.view.activity.VideoActivity;
import com.norreren.db.VideoDataSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The favourite videos, favourite playlists and history screens.
 */
public class FavoritesAndHistoryTest extends AppHarness {

    /**
     * A non-zero notice means the empty state is expected: the error view shows that text and the
     * count reads "0"; pass 0 to skip these checks.
     */
    private static ListView open(MainActivity activity, int menu, int notice) {
        clickMenu(activity, menu);
        View root = activity.getWindow().getDecorView();
        if (notice != 0) {
            assertEquals(View.VISIBLE, root.findViewById(R.id.tv_error).getVisibility());
            assertEquals(activity.getString(notice), text(root, R.id.tv_error));
            assertEquals("0", text(root, R.id.tv_count));
        }
        return list(activity);
    }

    private static void remove(ListView list, int position, boolean yes) {
        // Taps the remove icon on a freshly built row, then answers the confirm dialog: positive
        // when yes is true, negative otherwise.
        list.getAdapter().getView(position, null, list).findViewById(R.id.img_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    @Test
    public void favouriteVideosListPlayRecordAndRemove() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        open(activity, R.string.menu_video, R.string.notice_favorite);
        VideoDataSource ds = new VideoDataSource(activity);
        ds.insertSubs("songs101", "1. Fado", null);
        ds.insertSubs("songs102", "2. Bossa nova", null);
        ds.insertSubs("songs201", "1. Samba", null);
        // Reopening after direct inserts shows that the screen reads the database each time it is
        // shown.
        ListView list = open(activity, R.string.menu_video, 0);
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.tv_count));
        // Newest first: songs201, inserted last, is row 0, followed by songs102 and songs101.
        assertEquals("1. Samba", text(list, 0, R.id.tv_title));

        clickRow(list, 1);
        // Tapping row 1, songs102, records it in history before the player is checked.
        assertEquals("songs102", ds.getSubsListHistory().get(0).getId());
        PlayerActivity player = started(activity, PlayerActivity.class);
        assertTrue(PlayerActivityTest.marked(list(player), 1));
        player.findViewById(R.id.btn_next).performClick();
        idle();
        // Next moves to the following row of the favourites order, songs101.
        assertEquals("\u25B6 songs101", PlayerActivityTest.screen(player));
        // The test expects this tap to remove songs101 from favourites, leaving two rows.
        player.findViewById(R.id.btn_like).performClick();

        // back from the player, the rows follow the list that taps use
        controller.pause().stop().restart().start().resume();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2. Bossa nova", text(list, 1, R.id.tv_title));
        // Cancelling keeps both rows; confirming removes row 0, Samba, leaving Bossa nova.
        remove(list, 0, false);
        assertEquals(2, ds.getSubsList().size());
        remove(list, 0, true);
        assertEquals("2. Bossa nova", ds.getSubsList().get(0).getTitle());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void favouritePlaylistsListOpenAndRemove() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        open(activity, R.string.menu_playlist, R.string.notice_favorite_playlist);
        VideoDataSource ds = new VideoDataSource(activity);
        ds.insertPlaylist("PL-songs-1", "Portuguese songs - playlist A", null);
        ds.insertPlaylist("PL-news-1", "Portuguese TV news - playlist A", null);
        ListView list = open(activity, R.string.menu_playlist, 0);
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.tv_count));

        // Row 1 is the songs playlist, since the later-inserted news playlist sits at row 0; its
        // first video comes from the stub.
        clickRow(list, 1);
        VideoActivity videos = started(activity, VideoActivity.class);
        waitFor(() -> list(videos).getAdapter() != null);
        assertEquals("1. Fado", text(list(videos), 0, R.id.tv_title));

        // back from the playlist's screen, the rows follow the list that taps use
        ds.insertPlaylist("PL-cartoons-1", "Portuguese cartoons - playlist A", null);
        controller.pause().stop().restart().start().resume();
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is the news playlist (cartoons, news, songs), so the songs playlist moves up to
        // row 1.
        remove(list, 1, true);
        assertEquals(2, ds.countOfRowsPlaylist());
        assertEquals("Portuguese songs - playlist A", text(list, 1, R.id.tv_title));
    }

    @Test
    public void historyListReplayRecordAndRemove() throws Exception {
        // launch waits for the first category's load; history starts empty in a fresh database.
        MainActivity activity = launch();
        open(activity, R.string.menu_history, R.string.notice_history);
        VideoDataSource ds = new VideoDataSource(activity);
        ds.insertSubsHistory("cartoons101", "1. Tập 1", null, "10:00:00  , 01-12-2026 ");
        ds.insertSubsHistory("cartoons102", "2. Tập 2", null, "11:00:00  , 01-12-2026 ");
        ListView list = open(activity, R.string.menu_history, 0);
        // The second insert, stamped 11:00, shows at row 0.
        assertEquals("11:00:00  , 01-12-2026 ", text(list, 0, R.id.tv_date));

        clickRow(list, 1);
        // Tapping row 1 adds a history row, making three.
        assertEquals(3, ds.countOfRowsHistory());
        PlayerActivity player = started(activity, PlayerActivity.class);
        assertEquals("\u25B6 cartoons101", PlayerActivityTest.screen(player));
        // The player lists cartoons101 at index 0 and moves on to cartoons102, the reverse of the
        // history screen's rows.
        assertTrue(PlayerActivityTest.marked(list(player), 0));
        player.findViewById(R.id.btn_next).performClick();
        idle();
        assertEquals("\u25B6 cartoons102", PlayerActivityTest.screen(player));

        remove(list, 0, true);
        // Removal deletes one of the three stored rows, and the first row left is the cartoons101
        // entry.
        assertEquals(2, ds.countOfRowsHistory());
        assertEquals("1. Tập 1", text(list, 0, R.id.tv_title));
    }
}
