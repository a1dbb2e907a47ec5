/*
 * Runs its work as an AsyncTask, then on the main thread calls onContentChanged so the given
 * Loader reloads.
 */
package com.norreren.db;

import android.os.AsyncTask;
import android.support.v4.content.Loader;

public abstract class NotifyOnDataChangeTask<T1, T2, T3> extends
		AsyncTask<T1, T2, T3> {
	private Loader<?> mLoader = null;

	public NotifyOnDataChangeTask(Loader<?> loader) {
		mLoader = loader;
	}

	@Override
	protected void onPostExecute(T3 result) {
		mLoader.onContentChanged();
	}

}
