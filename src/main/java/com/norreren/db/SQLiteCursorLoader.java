/*
 * Loads the subs-table cursor from VideoDataSource on a background thread and hands it to the
 * loader's client, caching the latest cursor in mCursor. A new result is delivered first and only
 * then is the previous cursor closed, so the client switches over before losing the old one. When
 * loading restarts, the cached cursor is delivered again. A fresh query runs only if content
 * changed or nothing is cached.
 */
package com.norreren.db;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

public class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {
    private static final String TAG = "SQLiteCursorLoader";

    private Context mContext;
    private Cursor mCursor;

    public SQLiteCursorLoader(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public Cursor loadInBackground() {
        VideoDataSource db = new VideoDataSource(mContext);
        Cursor cursor = db.getSubsListCursor();
        if (cursor != null) {
            // Fill the cursor window here, on the background thread
            cursor.getCount();
        }
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {

        // A result arriving after reset has no client to receive it, so it is closed here.
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }

        Cursor oldCursor = mCursor;
        mCursor = cursor;

        if (isStarted()) {
            super.deliverResult(cursor);
        }

        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }

        // takeContentChanged picks up an onContentChanged call made while stopped, such as one
        // from NotifyOnDataChangeTask.
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }
}
