package com.norreren.util;

import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class to:
 * <p>
 * Parse data
 * <p>
 * Check version
 */
public class DataUtil {
    private final static String TAG = DataUtil.class.getCanonicalName();

    /**
     * Get index video from title
     *
     * @param title Ex: 1.Ireul
     * @return The index of video Ex: 1
     */
    public static int getIndexFromTitle(String title) {
        Log.d(TAG, "getIndexFromTitle: " + title);
        // Splits on a literal dot; text with no dot stays whole, so "12" gives 12 and "Ireul"
        // throws NumberFormatException.
        String[] results = title.split("\\.");
        String index = results[0].trim();
        // Spaces around the number are trimmed first, so "1 .Ireul" still gives 1.
        return Integer.parseInt(index);
    }
    /**
     * Get search keyword from title
     *
     * @param title Ex: 1.Ireul
     * @return The text after the first dot Ex: Ireul
     */
    public static String getSubjectFromTitle(String title) {
        // With no dot indexOf is -1, so substring starts at 0 and the whole title is returned.
        int index = title.indexOf(".");
        return title.substring(index + 1, title.length());
    }

    public static boolean hasHC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasJB() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static String getDateTime() {
        SimpleDateFormat s = new SimpleDateFormat("HH:mm:ss  , dd-MM-yyyy ", Locale.getDefault());
        return s.format(new Date());
    }
}
