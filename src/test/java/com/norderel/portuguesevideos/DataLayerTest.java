/*
 * Covers the data layer without driving any screens. Parser is checked against literal JSON
 * bodies, and DataHelper's error path against the stub server. The tests also cover
 * VideoDataSource's id uniqueness, list ordering, history deletion by date, notes and cursor
 * closing. Finally, SQLiteCursorLoader must reload after a write and close the cursors it
 * replaces.
 */
package com.norderel.portuguesevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.norreren.bean.Video;
import com.norreren.datacenter.DataHelper;
import com.norreren.datacenter.Error;
import com.norreren.datacenter.Method;
import com.norreren.datacenter.Params;
import com.norreren.datacenter.Parser;
import com.norreren.datacenter.Result;
import com.norreren.db.NotifyOnDataChangeTask;
import com.norreren.db.SQLiteCursorLoader;
import com.norreren.db.VideoDataSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parser, DataHelper's HTTP error, VideoDataSource's rules and notes, and the favourites cursor
 * loader.
 */
public class DataLayerTest extends AppHarness {

    /**
     * Skips the network: the body's UTF-8 bytes go straight to Parser with a fresh Params for the
     * given method.
     */
    private static Result parse(String body, Method method) {
        return Parser.parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), new Params(method));
    }

    /**
     * Builds one item with default, medium and high thumbnail URLs d, m and h; a null status
     * leaves the status object out.
     */
    private static String item(String id, String title, String status) {
        return "{\"snippet\":{\"title\":\"" + title + "\",\"resourceId\":{\"videoId\":\"" + id + "\"},"
                + "\"thumbnails\":{\"default\":{\"url\":\"d\"},\"medium\":{\"url\":\"m\"},\"high\":{\"url\":\"h\"}}}"
                + (status == null ? "" : ",\"status\":{\"privacyStatus\":\"" + status + "\"}") + "}";
    }

    @Test
    public void parserKeepsPublicVideosAndThePagingExtras() {
        // Of the four items only a is kept: b is private, c is titled "Deleted video" and d has no
        // status; videos take the medium thumbnail, m.
        Result result = parse("{\"nextPageToken\":\"P2\",\"pageInfo\":{\"totalResults\":7,\"resultsPerPage\":4},\"items\":["
                + item("a", "1. A", "public") + "," + item("b", "2. B", "private") + ","
                + item("c", "Deleted video", "public") + "," + item("d", "4. D", null) + "]}", Method.GET_LIST_OF_VIDEO_MORE);
        List<Video> videos = (List<Video>) result.getData();
        assertEquals(1, videos.size());
        assertEquals("a", videos.get(0).getId());
        assertEquals("m", videos.get(0).getThumbnail());
        assertEquals("P2", result.getExtraBundle().getString("nextPageToken"));
        assertEquals(7, result.getExtraBundle().getInt("totalResults"));
        assertNull(result.getError());

        // Playlist items take their id from id.playlistId and the default thumbnail, d, and
        // totalResults is stored as the string "1", not an int.
        result = parse("{\"pageInfo\":{\"totalResults\":1},\"items\":[{\"id\":{\"playlistId\":\"PL\"},"
                + "\"snippet\":{\"title\":\"T\",\"thumbnails\":{\"default\":{\"url\":\"d\"},\"medium\":{\"url\":\"m\"}}}}]}", Method.GET_PLAYLIST);
        Video playlist = ((List<Video>) result.getData()).get(0);
        assertEquals("PL T d", playlist.getId() + " " + playlist.getTitle() + " " + playlist.getThumbnail());
        assertEquals("1", result.getExtraBundle().getString("totalResults"));

        // null values are skipped: the last page's token, a count, an item's status or snippet
        result = parse("{\"nextPageToken\":null,\"pageInfo\":{\"totalResults\":null},\"items\":["
                + "{\"status\":null,\"snippet\":{\"title\":\"1. A\"}},{\"snippet\":null,\"status\":{\"privacyStatus\":\"private\"}},"
                + item("c", "3. C", "public") + "]}", Method.GET_LIST_OF_VIDEO);
        assertEquals(Arrays.asList("c"), ids((List<Video>) result.getData()));
        assertNull(result.getExtraBundle());
        // A playlist item with a null snippet still yields its id.
        result = parse("{\"nextPageToken\":null,\"items\":[{\"id\":{\"playlistId\":\"PL\"},\"snippet\":null}]}", Method.GET_PLAYLIST);
        assertEquals("PL", ((List<Video>) result.getData()).get(0).getId());
    }

    @Test
    public void brokenBodyGivesServerError() {
        // The body stops mid-array, so the test expects a SERVER_ERROR result instead of an
        // exception.
        assertEquals(Error.SERVER_ERROR, parse("{\"items\":[" + item("a", "A", "public"), Method.GET_LIST_OF_VIDEO).getError());
    }

    @Test
    public void httpErrorGivesServerErrorWithItsMethod() throws Exception {
        List<Result> results = new ArrayList<>();
        DataHelper.getInstance().addObserver((o, data) -> results.add((Result) data));
        // The test expects the stub to answer this playlist id with a non-200 status.
        DataHelper.getInstance().getLisVideo("PL-unknown", 10, Method.GET_LIST_OF_VIDEO);
        waitFor(() -> results.size() == 1);
        assertEquals(Error.SERVER_ERROR, results.get(0).getError());
        // Params are attached even to error results, so observers can filter errors by method.
        assertEquals(Method.GET_LIST_OF_VIDEO, results.get(0).getParams().getMethod());
    }

    private static Video video(String id) {
        Video video = new Video();
        video.setId(id);
        video.setTitle("title " + id);
        return video;
    }

    @Test
    public void idsAreUniqueListsComeNewestFirstAndHistoryGoesByDate() {
        VideoDataSource ds = new VideoDataSource(RuntimeEnvironment.getApplication());
        assertTrue(ds.insertSubs("a", "A", null) > 0);
        // A repeated id returns -1 even with a new title, leaving the first row in place.
        assertEquals(-1, ds.insertSubs("a", "A again", null));
        ds.insertSubsList(Arrays.asList(video("b"), video("c"), video("a")));
        // The duplicate a is listed once, although it was inserted twice.
        assertEquals(Arrays.asList("b", "c", "a"), ids(ds.getSubsList()));

        ds.insertSubsListHistory(Arrays.asList(video("x"), video("y")));
        assertEquals(Arrays.asList("x", "y"), ids(ds.getSubsListHistory()));
        ds.insertSubsHistory("z", "Z", null, "same date");
        ds.insertSubsHistory("x", "X", null, "same date");
        ds.deleteSubsHistoryByDate("same date");
        // History keeps duplicate ids: two rows from the list plus two dated rows make four, and
        // deleting by the shared date leaves two.
        assertEquals(2, ds.countOfRowsHistory());
    }

    @Test
    public void likeChecksCloseTheirCursors() {
        VideoDataSource ds = new VideoDataSource(RuntimeEnvironment.getApplication());
        ds.insertSubs("a", "A", null);
        // The reset makes sure only cursors opened by beLiked are counted; both the found and the
        // not-found lookups must close theirs.
        ShadowCloseGuard.reset();
        assertTrue(ds.beLiked("a"));
        assertFalse(ds.beLiked("b"));
        assertEquals(0, ShadowCloseGuard.getErrors().size());
    }

    private static List<String> ids(List<Video> videos) {
        List<String> ids = new ArrayList<>();
        for (Video video : videos) {
            ids.add(video.getId());
        }
        return ids;
    }

    @Test
    public void notesHaveADefaultTextAndUpdate() {
        VideoDataSource ds = new VideoDataSource(RuntimeEnvironment.getApplication());
        assertEquals("Chạm vào đây để ghi chú", ds.getNote("a"));
        // Reading the default note leaves no row behind.
        assertFalse(ds.isRowExist("a"));
        assertTrue(ds.insertSubsNote("a", "A", null, "lesson", "first") > 0);
        // A second note for the same id returns -1, and the first text stays until updateNote
        // changes it.
        assertEquals(-1, ds.insertSubsNote("a", "A", null, "lesson", "again"));
        ds.updateNote("a", "second");
        assertEquals("second", ds.getNote("a"));
        // The stored type comes back through Video.getType.
        assertEquals("lesson", ds.getSubsNoteList().get(0).getType());
        ds.deleteSubsNote("a");
        assertFalse(ds.isRowExist("a"));
    }

    @Test
    public void cursorLoaderReloadsOnChangeAndClosesTheOldCursor() throws Exception {
        VideoDataSource ds = new VideoDataSource(RuntimeEnvironment.getApplication());
        ds.insertSubs("a", "A", null);
        SQLiteCursorLoader loader = new SQLiteCursorLoader(RuntimeEnvironment.getApplication());
        List<Cursor> delivered = new ArrayList<>();
        loader.registerListener(0, (l, cursor) -> delivered.add(cursor));
        loader.startLoading();
        waitFor(() -> delivered.size() == 1);
        assertEquals(1, delivered.get(0).getCount());

        // The write inside the task is what the test expects to trigger a reload: a second
        // delivery holding both rows, with the first cursor closed.
        new NotifyOnDataChangeTask<Void, Void, Void>(loader) {
            @Override
            protected Void doInBackground(Void... params) {
                ds.insertSubs("b", "B", null);
                return null;
            }
        }.execute();
        waitFor(() -> delivered.size() == 2);
        assertEquals(2, delivered.get(1).getCount());
        assertTrue(delivered.get(0).isClosed());
        loader.reset();
        // reset closes the cursor delivered last.
        assertTrue(delivered.get(1).isClosed());
    }
}
