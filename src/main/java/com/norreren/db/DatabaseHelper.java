/*
 * Creates and versions the app's SQLite file with four tables (subs, history, notes and playlist).
 * Each table pairs an autoincrement _id with the text column VIDEO_ID plus title, thumbnail and
 * type. One helper is shared by the whole process through getInstance, so every caller works on
 * the same open database. Schema changes take effect only when DB_VERSION is raised. That makes
 * onUpgrade drop all four tables and rebuild them, discarding stored rows.
 */
package com.norreren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "spanishvideos.db";
	
	public static final String TBL_VIDEO = "subs";
	public static final String VIDEO_TITLE = "title";
	public static final String VIDEO_THUMBNAIL = "thumbnail";
	public static final String VIDEO_ID = "iddd";
    public static final String VIDEO_TYPE = "type";
	public static final String ID = "_id";
    
    public static final String VIDEO_DATE = "date";
    //table history
	public static final String TBL_VIDEOHISTORY = "tblHis";

	public static final String TBL_VIDEONOTES = "tblNote";
    public static final String VIDEO_NOTE = "note";
    
    //table playlist
    public static final String TBL_PLAYLIST = "playlist";
    public static final String TBL_TEST = "tbleTest";
	
	/**
	 * Raising this above the version stored in the file makes the next open run onUpgrade instead
	 * of onCreate.
	 */
	private static final int DB_VERSION = 1;
	
	private static String TAG = "DatabaseHelper";
	
	public static volatile DatabaseHelper mDbHelper;
	
	/**
	 * Double-checked locking on the volatile field builds the helper once. The context from the
	 * first call is the one kept, and arguments on later calls are ignored.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (mDbHelper == null) {
			synchronized (DatabaseHelper.class) {
				if (mDbHelper == null) {
					mDbHelper = new DatabaseHelper(context);
				}
			}
		}
		return mDbHelper;
	}

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	private void DeleteDatabaseHelper(Context context){
		context.deleteDatabase(DB_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		Log.d(TAG, "onCreate");
		// VIDEO_ID is UNIQUE here, so a video can be stored only once. Inserting a repeat id fails
		// with a constraint error, which VideoDataSource catches and reports as -1.
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TBL_VIDEO + " ("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ VIDEO_ID + " TEXT UNIQUE,"
				+ VIDEO_TITLE + " TEXT,"
				+ VIDEO_THUMBNAIL + " TEXT, "
				+ VIDEO_TYPE + " TEXT)"
		);
		
		// VIDEO_ID is not unique in history, so one video can have a row per viewing. The date
		// defaults to SQLite's CURRENT_TIMESTAMP, which is UTC text at the moment of insert.
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TBL_VIDEOHISTORY + " ("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ VIDEO_ID + " TEXT,"
				+ VIDEO_TITLE + " TEXT,"
				+ VIDEO_THUMBNAIL + " TEXT, "
				+ VIDEO_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP, "
				+ VIDEO_TYPE + " TEXT)"
		);
		
		// Notes keep one row per VIDEO_ID, so a note is changed by update rather than by a second
		// insert.
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TBL_VIDEONOTES + " ("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ VIDEO_ID + " TEXT UNIQUE,"
				+ VIDEO_TITLE + " TEXT,"
				+ VIDEO_NOTE + " TEXT, "
				+ VIDEO_THUMBNAIL + " TEXT, "
				+ VIDEO_TYPE + " TEXT)"
		);
		
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TBL_PLAYLIST + " ("
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ VIDEO_ID + " TEXT UNIQUE,"
				+ VIDEO_TITLE + " TEXT,"
				+ VIDEO_THUMBNAIL + " TEXT, "
				+ VIDEO_TYPE + " TEXT)"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade");
		// All four tables are dropped before onCreate runs again, so an upgrade wipes every like,
		// history entry, note and playlist entry.
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TBL_PLAYLIST);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TBL_VIDEO);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TBL_VIDEOHISTORY);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TBL_VIDEONOTES);
		onCreate(sqLiteDatabase);
	}

}
