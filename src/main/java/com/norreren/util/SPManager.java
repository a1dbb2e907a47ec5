/*
 * Wraps one private SharedPreferences file with static typed getters and setters keyed by the
 * string constants declared here. Each call reaches the preferences through the AppApplication
 * singleton, so that instance must exist before any method runs. Each setter opens a fresh editor,
 * writes one value, commits it synchronously and returns whether the write reached storage.
 */
package com.norreren.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.norderel.portuguesevideos.AppApplication;

/**
 * Helper to parse data to or from {@link SharedPreferences}
 */
public class SPManager {

    /**
     * Name of the preferences file; changing it points every read at a new, empty file, so values
     * saved earlier are no longer seen.
     */
    public static final String SP_NAME = "koreangrammar";
    public static final String CATE_CURRENT = "cate";
    public static final String SEARCH_LEVEL = "search_level";
    public static final String SEARCH_KEYWORD = "search_keyword";
    public static final String SEARCH_ITEM_SELECTED = "search_item_selection";
    // The YouTube Data API's host, which DataHelper puts in front of each request's path
    public static final String API_HOST = "api_host";

    //For App Rating
    public static final String APP_NEW = "has_new_app";
    /**
     * Launch counter that UIUtils.shoudlShowAppRating reads and increments; the key string is what
     * gets stored, so changing it restarts the count from 0.
     */
    public static final String RATING_launch_count = "launch_count55";
    public static final String RATING_dontshowagain = "dontshowagain2";
    public static final String RATING_date_firstlaunch = "date_firstlaunch";

    /**
     * Get SharedPreferences Object
     *
     * @return {@link SharedPreferences}
     */
    private static SharedPreferences getSP() {
        return AppApplication.getInstance().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Get Editor of SharedPreferences
     *
     * @return {@link android.content.SharedPreferences.Editor}
     */
    private static Editor getSPEditor() {
        return AppApplication.getInstance().getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE).edit();
    }

    /**
     * Clear some private data
     */
    public static void clearData() {
        // Only the current category is reset, to 0; every other key keeps its value.
        Editor edt = getSPEditor();
        edt.putInt(CATE_CURRENT, 0);
        edt.commit();
    }

    public static boolean setStringValue(String key, String value) {
        // commit() writes on the calling thread and returns false if the write fails; that result
        // is passed back unchanged.
        return getSPEditor().putString(key, value).commit();
    }

    public static String getStringValue(String key, String defaultValue) {
        return getSP().getString(key, defaultValue);
    }

    public static boolean setIntValue(String key, int value) {
        return getSPEditor().putInt(key, value).commit();
    }

    public static int getIntValue(String key) {
        // A missing key reads as 0, so a stored 0 and an absent value look the same to callers.
        return getSP().getInt(key, 0);
    }

    /* For Boolean Value */
    public static boolean setBooleanValue(String key, boolean value) {
        return getSPEditor().putBoolean(key, value).commit();
    }

    public static boolean getBooleanValue(String key) {
        // A missing key reads as false; use the two-argument overload when absence should mean
        // true.
        return getSP().getBoolean(key, false);
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        return getSP().getBoolean(key, defaultValue);
    }

    /* For Long Value */
    public static boolean setLongValue(String key, long value) {
        return getSPEditor().putLong(key, value).commit();
    }

    public static long getLongValue(String key) {
        // A missing key gives 0, which is where the launch counter starts before its first
        // increment.
        return getSP().getLong(key, 0);
    }
}
