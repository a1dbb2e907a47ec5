/*
 * Plays videos of playlist "PL-beginner-1" from the YouTube source in PlayerActivity, with a side
 * list of that playlist served by the harness. screen reads what the player fragment shows and
 * icon reads which drawable a button holds. marked tells whether a row is drawn as the current
 * one, and click presses a button and runs the main looper. The tests cover the side list and its
 * marked row, next and back at both ends, like, play and pause, repeat and shuffle at the end of a
 * video, and presses before the player or the list is ready. They also cover playing from
 * favourites, tapping rows, and closing with back or home.
 */
package com.norderel.portuguesevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norderel.portuguesevideos.view.activity.PlayerActivity;
import com.norreren.bean.Video;
import com.norreren.db.VideoDataSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The player, its side list of the playlist from YouTube and its buttons.
 */
public class PlayerActivityTest extends AppHarness {

    /**
     * The video id is "beginner1" plus index + 1 in two digits, so index 5 gives "beginner106".
     * The intent names a playlist of 14 videos and the YouTube source.
     */
    private static Intent intent(int index) {
        Video video = new Video();
        video.setId(String.format("beginner1%02d", index + 1));
        video.setTitle("video " + index);
        return new Intent()
                .putExtra(PlayerActivity.EXTRA_VIDEO, video)
                .putExtra(PlayerActivity.EXTRA_NUMBER_OF_VIDEO, 14)
                .putExtra(PlayerActivity.EXTRA_VIDEO_INDEX, index)
                .putExtra(PlayerActivity.EXTRA_PLAYLIST_ID, "PL-beginner-1")
                .putExtra(PlayerActivity.EXTRA_SOURCE_TYPE, PlayerActivity.SOURCE_FROM_YOUTUBE);
    }

    /**
     * Returns only after the side list has its adapter, so callers can read rows at once.
     */
    private PlayerActivity play(int index) throws Exception {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent(index)).setup().get();
        waitFor(() -> list(activity).getAdapter() != null);
        return activity;
    }

    /**
     * Uses the platform FragmentManager, not the support one, and expects the player fragment's
     * view to be a TextView holding the shown text.
     */
    static String screen(PlayerActivity activity) {
        return ((TextView) activity.getFragmentManager().findFragmentById(R.id.youtubeplayerfragment).getView())
                .getText().toString();
    }

    /**
     * Returns the resource id that the button's drawable was created from, which identifies the
     * play, pause, like and mode icons.
     */
    static int icon(PlayerActivity activity, int button) {
        return shadowOf(((ImageView) activity.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A row counts as current when its title is drawn in R.color.red. The row is built fresh
     * through getView, so scrolling does not matter.
     */
    static boolean marked(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.tv_title)).getCurrentTextColor() == list.getResources().getColor(R.color.red);
    }

    static void click(PlayerActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Button handlers may post work, so the looper is run before anything is checked.
        idle();
    }

    @Test
    public void playsTheVideoAndMarksItInThePlaylistShownBeside() throws Exception {
        // Index 5 is beginner106, and that same row is marked and scrolled to the top of the side
        // list.
        PlayerActivity activity = play(5);
        ListView list = list(activity);
        assertEquals("\u25B6 beginner106", screen(activity));
        // 12 public videos of 14: the side list holds what the playlist's screen shows
        assertEquals(12, list.getAdapter().getCount());
        assertTrue(marked(list, 5));
        assertFalse(marked(list, 4));
        assertEquals(5, list.getFirstVisiblePosition());
        // The pause icon shows that playback started on its own.
        assertEquals(R.drawable.ic_media_pause, icon(activity, R.id.btn_play));
    }

    @Test
    public void nextAndPreviousStopAtBothEndsAndMakeTheVideoCurrent() throws Exception {
        // Index 11 is the last of the 12 rows, so next keeps beginner112 on screen.
        PlayerActivity activity = play(11);
        click(activity, R.id.btn_next);
        assertEquals("\u25B6 beginner112", screen(activity));
        click(activity, R.id.btn_back);
        assertEquals("\u25B6 beginner111", screen(activity));
        // The title comes from the side list's row for beginner111, "11. Mua sắm", not from the
        // intent's "video 11".
        assertEquals("11. Mua sắm", activity.getSupportActionBar().getTitle());
        assertTrue(marked(list(activity), 10));
        click(activity, R.id.btn_like);
        assertTrue(new VideoDataSource(activity).beLiked("beginner111"));
        assertEquals(R.drawable.ic_media_like_on, icon(activity, R.id.btn_like));

        activity = play(0);
        // Back from the first row stays on beginner101.
        click(activity, R.id.btn_back);
        assertEquals("\u25B6 beginner101", screen(activity));
        click(activity, R.id.btn_like);
        // A second like on the same video removes it, and the icon goes back to the off drawable.
        click(activity, R.id.btn_like);
        assertFalse(new VideoDataSource(activity).beLiked("beginner101"));
        assertEquals(R.drawable.ic_media_like, icon(activity, R.id.btn_like));
    }

    @Test
    public void playPauseRepeatAndShuffle() throws Exception {
        PlayerActivity activity = play(10);
        click(activity, R.id.btn_play);
        assertEquals(R.drawable.ic_media_play, icon(activity, R.id.btn_play));
        click(activity, R.id.btn_play);
        assertEquals(R.drawable.ic_media_pause, icon(activity, R.id.btn_play));

        // With no mode on, the end of a video leaves the player stopped, showing the play icon.
        activity.onVideoEnded();
        idle();
        assertEquals(R.drawable.ic_media_play, icon(activity, R.id.btn_play));
        click(activity, R.id.btn_repeat);
        // With repeat on, the end of beginner111 plays it again, so the pause icon returns.
        activity.onVideoEnded();
        idle();
        assertEquals(R.drawable.ic_media_pause, icon(activity, R.id.btn_play));
        assertEquals("\u25B6 beginner111", screen(activity));

        // Turning shuffle on turns repeat off, as the plain repeat icon shows.
        click(activity, R.id.btn_shuttle);
        assertEquals(R.drawable.ic_media_repeat, icon(activity, R.id.btn_repeat));
        assertEquals(R.drawable.ic_media_shuttle_on, icon(activity, R.id.btn_shuttle));
        // In this run the first end under shuffle moves to beginner112 and the second end stays
        // there.
        activity.onVideoEnded();
        idle();
        assertEquals("\u25B6 beginner112", screen(activity));
        activity.onVideoEnded();
        idle();
        assertEquals("\u25B6 beginner112", screen(activity));
    }

    @Test
    public void buttonsAndRowsBeforeThePlayerOrTheListIsReady() throws Exception {
        // resumed, while the player's initialization is still queued and no list will come
        server.stop();
        PlayerActivity early = Robolectric.buildActivity(PlayerActivity.class, intent(0)).create().start().resume().get();
        // Play is pressed without running the looper. Next is then pressed through click, and the
        // screen must still show the first video with the pause icon.
        early.findViewById(R.id.btn_play).performClick();
        click(early, R.id.btn_next);
        assertEquals("\u25B6 beginner101", screen(early));
        assertEquals(R.drawable.ic_media_pause, icon(early, R.id.btn_play));

        VideoDataSource ds = new VideoDataSource(RuntimeEnvironment.getApplication());
        // Two favourites are stored so that the player's side list can be built from the database
        // without any request.
        ds.insertSubs("songs101", "1. Fado", null);
        ds.insertSubs("songs102", "2. Bossa nova", null);
        Intent intent = new Intent()
                .putExtra(PlayerActivity.EXTRA_VIDEO, ds.getSubsList().get(0))
                .putExtra(PlayerActivity.EXTRA_SOURCE_TYPE, PlayerActivity.SOURCE_FROM_FOVOR);
        // from the favourites the side list is there at once
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).create().start().resume().get();
        // In this list row 1 holds songs101, and tapping it plays that video with the pause icon
        // even though nothing has waited on the looper.
        clickRow(list(activity), 1);
        assertEquals("\u25B6 songs101", screen(activity));
        assertEquals(R.drawable.ic_media_pause, icon(activity, R.id.btn_play));
    }

    @Test
    public void aTappedRowPlaysAndBackOrHomeClose() throws Exception {
        PlayerActivity activity = play(0);
        // A tapped row replaces the video and the title with that row's own, and next then goes on
        // from row 3 to beginner105.
        clickRow(list(activity), 3);
        assertEquals("\u25B6 beginner104", screen(activity));
        assertEquals("4. Số đếm", activity.getSupportActionBar().getTitle());
        click(activity, R.id.btn_next);
        assertEquals("\u25B6 beginner105", screen(activity));

        // The back key is delivered straight to onKeyDown, so it must finish the activity by
        // itself.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        activity = play(0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
