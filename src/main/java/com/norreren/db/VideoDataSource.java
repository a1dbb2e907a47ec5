/*
 * Reads and writes the four tables built by DatabaseHelper (liked videos in subs, playlist, watch
 * history and notes), each row identified by the text VIDEO_ID. Every instance goes through the
 * single DatabaseHelper, so a write from one instance is visible to all. Inserts use insertOrThrow
 * and swallow constraint errors. In the subs, playlist and notes tables this turns a repeated
 * VIDEO_ID into a no-op that returns -1. List readers order by _id descending, so the newest row
 * comes first, and copy columns into Video beans by position. Cursor methods instead return an
 * open cursor that the caller must close.
 */
package com.norreren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norderel.portuguesevideos.AppApplication;
import com.norreren.bean.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoDataSource {
	
	private static String TAG = "VideoDataSource";
	
	private Object mLock = new Object();
	private Object mLock1 = new Object();
	
	private DatabaseHelper mDbHelper;
	
	public VideoDataSource(Context context) {
		// The helper is built from AppApplication.getInstance(), so every VideoDataSource shares
		// one DatabaseHelper.
		mDbHelper = DatabaseHelper.getInstance(AppApplication.getInstance());
	}
	
	/**
	 * Returns the new _id, or -1 when the playlist already holds videoId. The UNIQUE constraint
	 * makes insertOrThrow throw, and the catch leaves rowId at -1. VIDEO_TYPE is not set and stays
	 * NULL.
	 */
	public long insertPlaylist(String videoId, String videoTitle, String videoThumbnail){
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.VIDEO_ID, videoId);
		values.put(DatabaseHelper.VIDEO_TITLE, videoTitle);
		values.put(DatabaseHelper.VIDEO_THUMBNAIL, videoThumbnail);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		long rowId = -1;
		if (db != null) {
			try {
				rowId = db.insertOrThrow(DatabaseHelper.TBL_PLAYLIST, null, values);
			} catch (SQLiteConstraintException e) {
			}
		}
		return rowId;
	}
	
	/**
	 * Returns an empty list for an empty table, because moveToFirst fails and the loop never runs.
	 */
	public List<Video> getListPlaylist() {
        String sql = "SELECT " 
        				+ DatabaseHelper.VIDEO_ID +","
        				+ DatabaseHelper.VIDEO_TITLE +","
        				+ DatabaseHelper.VIDEO_THUMBNAIL 
        				+" FROM " + DatabaseHelper.TBL_PLAYLIST
                        + " ORDER BY _id DESC";
        Cursor c = mDbHelper.getReadableDatabase().rawQuery(sql, null);
        // getCount forces the query to run fully, so the list is sized once before rows are
        // copied.
        List<Video> listVideo = new ArrayList<Video>(c.getCount());

        if (c.moveToFirst()) {
            do {
            	Video video = new Video();
            	// The indices 0 to 2 follow the column order in the SELECT above; reordering that
            	// SELECT means changing these too.
            	video.setId(c.getString(0));
            	video.setTitle(c.getString(1));
            	video.setThumbnail(c.getString(2));
            	listVideo.add(video);
            } while(c.moveToNext());
        }
        c.close();
		return listVideo;
    }
	
	public void deleteAllPlaylist(){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// A null where clause makes delete match every row in the playlist.
		db.delete(DatabaseHelper.TBL_PLAYLIST, null, null);
	}
	
	public void deletePlaylist(String videoId){
		Log.e(TAG, "deleteSubs");
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// videoId is bound as a ? argument rather than joined into the SQL. An id that is not
		// present deletes nothing.
		db.delete(DatabaseHelper.TBL_PLAYLIST, DatabaseHelper.VIDEO_ID + " = ?", new String[] { videoId });
		
	}
	
	/**
	 * Works like insertPlaylist but on the subs table. Liking the same videoId again returns -1
	 * and leaves the first row and its _id unchanged.
	 */
	public long insertSubs(String videoId, String videoTitle, String videoThumbnail){
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.VIDEO_ID, videoId);
		values.put(DatabaseHelper.VIDEO_TITLE, videoTitle);
		values.put(DatabaseHelper.VIDEO_THUMBNAIL, videoThumbnail);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		long rowId = -1;
		if (db != null) {
			try {
				rowId = db.insertOrThrow(DatabaseHelper.TBL_VIDEO, null, values);
			} catch (SQLiteConstraintException e) {
			}
		}
		return rowId;
	}
	
	/**
	 * Null or empty lists return at once. Items go in from last to first so that reading back by
	 * _id DESC keeps list order. For example, [A, B, C] on an empty table gives C _id 1, B 2 and A
	 * 3, and getSubsList returns A, B, C. An item whose id is already stored is skipped through
	 * the caught constraint error and keeps its old _id and place.
	 */
	public void insertSubsList(List<Video> list) {
		if (list == null) {
			return;
		}
		int rows = list.size();
		if (rows == 0) {
			return;
		}
        Video movie;

        // No transaction wraps the loop, so each insert commits on its own and rows written before
        // an uncaught error remain.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = null;
        for (int i = rows - 1 ; i >=0  ; i--) {
            movie = list.get(i);
            values = new ContentValues();
            values.put(DatabaseHelper.VIDEO_ID, movie.getId());
            values.put(DatabaseHelper.VIDEO_TITLE, movie.getTitle());
            values.put(DatabaseHelper.VIDEO_THUMBNAIL, movie.getThumbnail());
            values.put(DatabaseHelper.VIDEO_TYPE, movie.getType());
            try {
            	db.insertOrThrow(DatabaseHelper.TBL_VIDEO, null, values);
            }catch (SQLiteConstraintException e) {
            } 
        }
    }


	
	/**
	 * VIDEO_ID is UNIQUE in subs, so at most one row matches.
	 */
	public void deleteSubs(String videoId){
		Log.e(TAG, "deleteSubs");
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(DatabaseHelper.TBL_VIDEO, DatabaseHelper.VIDEO_ID + " =  ?", new String[] { videoId });
		
	}
	
	public void deleteAllSubs(){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(DatabaseHelper.TBL_VIDEO, null, null);
	}
	
	/**
	 * Columns are id, title, thumbnail and type, in that order, with the newest row first. The
	 * caller owns the cursor and must close it, as SQLiteCursorLoader does on replace, cancel and
	 * reset.
	 */
	public Cursor getSubsListCursor(){
		String sql = "SELECT " 
				+ DatabaseHelper.VIDEO_ID +","
				+ DatabaseHelper.VIDEO_TITLE +","
				+ DatabaseHelper.VIDEO_THUMBNAIL +","
				+ DatabaseHelper.VIDEO_TYPE
				+" FROM " + DatabaseHelper.TBL_VIDEO
                + " ORDER BY _id DESC";
        return mDbHelper.getReadableDatabase().rawQuery(sql, null);
	}
	
	/**
	 * Runs the same query as getSubsListCursor, copies the rows into Video beans and closes the
	 * cursor before returning; index 3 is the type.
	 */
	public List<Video> getSubsList() {
        String sql = "SELECT " 
        				+ DatabaseHelper.VIDEO_ID +","
        				+ DatabaseHelper.VIDEO_TITLE +","
        				+ DatabaseHelper.VIDEO_THUMBNAIL +","
        				+ DatabaseHelper.VIDEO_TYPE
        				+" FROM " + DatabaseHelper.TBL_VIDEO
                        + " ORDER BY _id DESC";
        Cursor c = mDbHelper.getReadableDatabase().rawQuery(sql, null);
        List<Video> listVideo = new ArrayList<Video>(c.getCount());

        if (c.moveToFirst()) {
            do {
            	Video video = new Video();
            	video.setId(c.getString(0));
            	video.setTitle(c.getString(1));
            	video.setThumbnail(c.getString(2));
            	video.setType(c.getString(3));
            	listVideo.add(video);
            } while(c.moveToNext());
        }
        c.close();
		return listVideo;
    }
	
	/**
	 * Counts by loading every playlist row and asking the cursor for its size, so an empty table
	 * gives 0.
	 */
	public int countOfRowsPlaylist(){
		final String sql = "SELECT * FROM " + DatabaseHelper.TBL_PLAYLIST;
		Cursor cursor = mDbHelper.getReadableDatabase().rawQuery(sql, null);
		int row = cursor.getCount();
		cursor.close();
		return row;
	}
	
	/**
	 * Counts the subs table the same way, by loading every row.
	 */
	public int countOfRowsVideo(){
		final String sql = "SELECT * FROM " + DatabaseHelper.TBL_VIDEO;
		Cursor cursor = mDbHelper.getReadableDatabase().rawQuery(sql, null);
		int row = cursor.getCount();
		cursor.close();
		return row;
	}
	
	/**
	 * Counts the notes table the same way, by loading every row.
	 */
	public int countOfRowsNote(){
		final String sql = "SELECT * FROM " + DatabaseHelper.TBL_VIDEONOTES;
		Cursor cursor = mDbHelper.getReadableDatabase().rawQuery(sql, null);
		int row = cursor.getCount();
		cursor.close();
		return row;
	}
	
	/**
	 * Counts the history table the same way. Because ids repeat here, the result counts viewings,
	 * not distinct videos.
	 */
	public int countOfRowsHistory(){
		final String sql = "SELECT * FROM " + DatabaseHelper.TBL_VIDEOHISTORY;
		Cursor cursor = mDbHelper.getReadableDatabase().rawQuery(sql, null);
		int row = cursor.getCount();
		cursor.close();
		return row;
	}
    //////////////////////////  TABLEHISTORY  /////////////////////////////
	
    public long insertSubsHistory(String id, String title, String thumbnail){
		// VIDEO_DATE is left out, so the column default fills it with SQLite's UTC "YYYY-MM-DD
		// HH:MM:SS" text. History has no UNIQUE key, so watching a video twice adds two rows.
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.VIDEO_ID, id);
		values.put(DatabaseHelper.VIDEO_TITLE, title);
		values.put(DatabaseHelper.VIDEO_THUMBNAIL, thumbnail);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		long rowId = -1;
		if (db != null) {
			try {
				rowId = db.insertOrThrow(DatabaseHelper.TBL_VIDEOHISTORY, null, values);
			} catch (SQLiteConstraintException e) {
				
			} 
		}
		return rowId;
	}
	
    /**
     * The date is stored exactly as given instead of the default. deleteSubsHistoryByDate matches
     * it only when passed the identical string.
     */
    public long insertSubsHistory(String id, String title, String thumbnail, String date){
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.VIDEO_ID, id);
		values.put(DatabaseHelper.VIDEO_TITLE, title);
		values.put(DatabaseHelper.VIDEO_THUMBNAIL, thumbnail);
		values.put(DatabaseHelper.VIDEO_DATE, date);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		long rowId = -1;
		if (db != null) {
			try {
				rowId = db.insertOrThrow(DatabaseHelper.TBL_VIDEOHISTORY, null, values);
			} catch (SQLiteConstraintException e) {
				
			}
		}
		return rowId;
	}
	
	/**
	 * Inserts from last to first like insertSubsList, so reading by _id DESC returns items in list
	 * order. With no UNIQUE key, every item is added, even ids already present, and each row's
	 * date is its insert time.
	 */
	public void insertSubsListHistory(List<Video> list) {
		if (list == null) {
			return;
		}
		int rows = list.size();
		if (rows == 0) {
			return;
		}
        Video movie;

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = null;
        for (int i = rows - 1 ; i >=0  ; i--) {
            movie = list.get(i);
            values = new ContentValues();
            values.put(DatabaseHelper.VIDEO_ID, movie.getId());
            values.put(DatabaseHelper.VIDEO_TITLE, movie.getTitle());
            values.put(DatabaseHelper.VIDEO_THUMBNAIL, movie.getThumbnail());
            values.put(DatabaseHelper.VIDEO_TYPE, movie.getType());
            try {
                db.insertOrThrow(DatabaseHelper.TBL_VIDEOHISTORY, null, values);
            } catch (SQLiteConstraintException e) {
			  //at least one of the entities were not added to the table
            }
        }
    } 
	
	
	/**
	 * Removes every history row for videoId, which may be several, since ids repeat in this table.
	 */
	public void deleteSubsHistory(String videoId){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(DatabaseHelper.TBL_VIDEOHISTORY, DatabaseHelper.VIDEO_ID + " =  ?", new String[] { videoId });
		
	}
	/**
	 * Compares the stored date text for exact equality. Default timestamps match only when the
	 * same second is given in the same format.
	 */
	public void deleteSubsHistoryByDate(String date){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(DatabaseHelper.TBL_VIDEOHISTORY, DatabaseHelper.VIDEO_DATE + " =  ?", new String[] { date });
		
	}
	
	public void deleteAllSubsHistory(){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(DatabaseHelper.TBL_VIDEOHISTORY, null, null);
	}
	
	/**
	 * Returns an open cursor over history, newest first, with the date at index 3 and the type at
	 * index 4. The caller must close it.
	 */
	public Cursor getSubsListCursorHistory(){
		String sql = "SELECT " 
				+ DatabaseHelper.VIDEO_ID +","
				+ DatabaseHelper.VIDEO_TITLE +","
				+ DatabaseHelper.VIDEO_THUMBNAIL +","
                + DatabaseHelper.VIDEO_DATE +","
                + DatabaseHelper.VIDEO_TYPE
				+" FROM " + DatabaseHelper.TBL_VIDEOHISTORY
                + " ORDER BY _id DESC";
        return mDbHelper.getReadableDatabase().rawQuery(sql, null);
	}
	
	/**
	 * Copies id, title, thumbnail and the date text into Video beans, newest viewing first.
	 */
	public List<Video> getSubsListHistory() {
        String sql = "SELECT " 
        				+ DatabaseHelper.VIDEO_ID +","
        				+ DatabaseHelper.VIDEO_TITLE +","
        				+ DatabaseHelper.VIDEO_THUMBNAIL +","
                        + DatabaseHelper.VIDEO_DATE +","
                        + DatabaseHelper.VIDEO_TYPE
        				+" FROM " + DatabaseHelper.TBL_VIDEOHISTORY
                        + " ORDER BY _id DESC";
        Cursor c = mDbHelper.getReadableDatabase().rawQuery(sql, null);
        List<Video> listVideo = new ArrayList<Video>(c.getCount());

        if (c.moveToFirst()) {
            do {
            	Video video = new Video();
            	video.setId(c.getString(0));
            	video.setTitle(c.getString(1));
            	video.setThumbnail(c.getString(2));
            	video.setDate(c.getString(3));
            	listVideo.add(video);
            } while(c.moveToNext());
        }
        c.close();
		return listVideo;
    }
    
    ////////////////////////// NOTE /////////////////////////////
    
    public long insertSubsNote(String videoId, String videoTitle, String videoThumbnail, String videoType, String note){
		// Notes hold one row per VIDEO_ID. A second insert for the same id returns -1 and keeps
		// the stored note, so changing an existing note goes through updateNote.
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.VIDEO_ID, videoId);
		values.put(DatabaseHelper.VIDEO_TITLE, videoTitle);
		values.put(DatabaseHelper.VIDEO_THUMBNAIL, videoThumbnail);
		values.put(DatabaseHelper.VIDEO_TYPE, videoType);
		values.put(DatabaseHelper.VIDEO_NOTE, note);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		long rowId = -1;
		if (db != null) {
			try {
				rowId = db.insertOrThrow(DatabaseHelper.TBL_VIDEONOTES, null, values);
			} catch (SQLiteConstraintException e) {
				
			}
		}
		return rowId;
	}
	
	/**
	 * Once the row is gone, isRowExist returns false and getNote falls back to its placeholder
	 * text.
	 */
	public void deleteSubsNote(String videoId){
		Log.e(TAG, "deleteSubs");
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(DatabaseHelper.TBL_VIDEONOTES, DatabaseHelper.VIDEO_ID + " =  ?", new String[] { videoId });
		
	}
	
	public void deleteAllSubsNote(){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(DatabaseHelper.TBL_VIDEONOTES, null, null);
	}
	
	/**
	 * Returns an open cursor over notes, newest first, with columns id, title, thumbnail and type.
	 * The caller must close it.
	 */
	public Cursor getSubsNoteListCursor(){
		String sql = "SELECT " 
				+ DatabaseHelper.VIDEO_ID +","
				+ DatabaseHelper.VIDEO_TITLE +","
				+ DatabaseHelper.VIDEO_THUMBNAIL +","
				+ DatabaseHelper.VIDEO_TYPE
				+" FROM " + DatabaseHelper.TBL_VIDEONOTES
                + " ORDER BY _id DESC";
        return mDbHelper.getReadableDatabase().rawQuery(sql, null);
	}
	
	/**
	 * Copies id, title, thumbnail and type into Video beans, newest first; the note text for one
	 * video is available from getNote.
	 */
	public List<Video> getSubsNoteList() {
        String sql = "SELECT " 
        				+ DatabaseHelper.VIDEO_ID +","
        				+ DatabaseHelper.VIDEO_TITLE +","
        				+ DatabaseHelper.VIDEO_THUMBNAIL +","
                        + DatabaseHelper.VIDEO_TYPE +","
        				+ DatabaseHelper.VIDEO_NOTE
        				+" FROM " + DatabaseHelper.TBL_VIDEONOTES
                        + " ORDER BY _id DESC";
        Cursor c = mDbHelper.getReadableDatabase().rawQuery(sql, null);
        List<Video> listVideo = new ArrayList<Video>(c.getCount());

        if (c.moveToFirst()) {
            do {
            	Video video = new Video();
            	video.setId(c.getString(0));
            	video.setTitle(c.getString(1));
            	video.setThumbnail(c.getString(2));
            	video.setType(c.getString(3));
            	listVideo.add(video);
            } while(c.moveToNext());
        }
        c.close();
		return listVideo;
    }
	
    /**
     * Returns the stored note for videoId, or the fixed placeholder text when no row exists. A row
     * whose note is NULL yields null, not the placeholder. A null videoId is bound as the text
     * "null" through String.valueOf.
     */
    public String getNote(String videoId){
        String content="Chạm vào đây để ghi chú";
        String sql = "SELECT "
                +DatabaseHelper.VIDEO_NOTE +""
                +" FROM " + DatabaseHelper.TBL_VIDEONOTES+ " WHERE "+ DatabaseHelper.VIDEO_ID+" = ?";
        Cursor cursor = mDbHelper.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(videoId)});
        if (cursor.moveToFirst()) {
        	content=cursor.getString(0);
        }
        cursor.close();
        return  content;
    }
    /**
     * Changes only an existing row. If no note row has this id, the update matches nothing and no
     * row is created, so a new note needs insertSubsNote; isRowExist tells which case applies.
     */
    public void updateNote(String id, String note) {
    	ContentValues values = new ContentValues();
		values.put(DatabaseHelper.VIDEO_NOTE, note);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.update(DatabaseHelper.TBL_VIDEONOTES, values, DatabaseHelper.VIDEO_ID +" = ? ",new String[] { String.valueOf(id)});

    }
	
	/**
	 * Returns true when the notes table has a row for videoId, whatever its note text. The cursor
	 * is closed on both paths.
	 */
	public boolean isRowExist(String videoId){
        String sql = "SELECT " 
				+ DatabaseHelper.VIDEO_NOTE
				+" FROM " + DatabaseHelper.TBL_VIDEONOTES+" WHERE "+DatabaseHelper.VIDEO_ID+" = ?";
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(videoId)});
        if(cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
    
    /**
     * Returns true when videoId is in the subs table. The selected title is never read; only
     * whether moveToFirst finds a row decides.
     */
    public boolean beLiked(String videoId){
        String sql = "SELECT "+DatabaseHelper.VIDEO_TITLE+""
        		+" FROM " + DatabaseHelper.TBL_VIDEO +" WHERE "+DatabaseHelper.VIDEO_ID+" = ?";
        
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(videoId)});
        if(cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

    }

    /**
     * Runs the same membership test against the playlist table, returning true when videoId has a
     * row there.
     */
    public boolean bePlaylistLiked(String videoId){
    	String sql = "SELECT "+DatabaseHelper.VIDEO_TITLE+""
        		+" FROM " + DatabaseHelper.TBL_PLAYLIST +" WHERE "+DatabaseHelper.VIDEO_ID+" = ?"; 
    	SQLiteDatabase db = mDbHelper.getReadableDatabase();
    	Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(videoId)});
    	if(cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
    }

}
