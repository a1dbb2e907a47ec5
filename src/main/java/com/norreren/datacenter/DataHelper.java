/*
 * Singleton Observable that fetches from the API. Each public getter formats a Urls template with
 * URL-encoded parts and passes it to request. request swaps in the stored host and runs fetch on a
 * new thread. It then posts the Result, with its Params attached, to the main looper, where
 * observers are notified. Every observer receives every result, so callers tell results apart by
 * params' method, and the same holds for errors.
 */
package com.norreren.datacenter;

import android.os.Handler;
import android.os.Looper;

import com.norreren.util.SPManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Observable;

/**
 * Fetches the YouTube Data API off the main thread and hands every Result, its params set, to the
 * observers on the main thread.
 */
public class DataHelper extends Observable {
    /**
     * request cuts exactly this many leading characters off each formatted URL, so the Urls
     * templates must begin with this exact host.
     */
    private static final String DEFAULT_API_HOST = "https://www.googleapis.com";

    private static DataHelper sInstance;

    /**
     * Bound to the main looper, so observers run on the UI thread whatever thread started the
     * request.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized so two threads calling at once can't each build their own instance.
     */
    public static synchronized DataHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DataHelper();
        }
        return sInstance;
    }

    public void getLisPlayList(String keySearch, int max) {
        request(String.format(Urls.GET_PLAYLIST, encode(keySearch), max), Method.GET_PLAYLIST);
    }

    /**
     * The caller chooses the Method that the result will carry back to observers.
     */
    public void getLisVideo(String playlistId, int count, Method method) {
        request(String.format(Urls.GET_LIST_VIDEO, encode(playlistId), count), method);
    }

    /**
     * The page after the one whose extra bundle gave pageToken as its nextPageToken.
     */
    public void getLisVideoMore(String playlistId, int count, String pageToken) {
        // Callers check pageToken for null first, as VideoFragment's loadMore does, before asking
        // for the next page.
        request(String.format(Urls.GET_LIST_VIDEO_MORE, encode(playlistId), count, encode(pageToken)),
                Method.GET_LIST_OF_VIDEO_MORE);
    }

    private void request(String url, Method method) {
        final Params params = new Params(method);
        params.setInputData(SPManager.getStringValue(SPManager.API_HOST, DEFAULT_API_HOST)
                + url.substring(DEFAULT_API_HOST.length()));
        // Each request gets its own thread, so results can arrive in a different order from the
        // calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = fetch(params);
                result.setParams(params);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Observable sends nothing unless setChanged precedes each
                        // notifyObservers.
                        setChanged();
                        notifyObservers(result);
                    }
                });
            }
        }).start();
    }

    private static Result fetch(Params params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL((String) params.getInputData()).openConnection();
            // Any status other than 200, such as 404, falls through to the SERVER_ERROR result
            // below.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream stream = connection.getInputStream()) {
                    // Parser may itself return a Result carrying an error for a body it can't
                    // read; the stream closes before the finally block disconnects.
                    return Parser.parse(stream, params);
                }
            }
        } catch (IOException e) {
            // a failed connection gives the same error as an HTTP error
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        Result result = new Result();
        result.setError(Error.SERVER_ERROR);
        return result;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this exception is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
