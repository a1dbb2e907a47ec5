/*
 * Category numbers 1 to 9, with two index lookups that share one rule. getTitleByType reads a
 * resource array and getKeySearchByType reads KEY_SEARCH, both at index type - 1. Any type outside
 * 1 to 9 throws ArrayIndexOutOfBoundsException.
 */
package com.norreren.constant;

import android.content.Context;

import com.norderel.portuguesevideos.R;

/**
 * The playlist categories, numbered from 1 in the order of R.array.category_titles.
 */
public class Type {
    public static final int NHAPMON = 1;
    public static final int SOCAP1 = 2;
    public static final int SOCAP2 = 3;
    public static final int TRUNGCAP = 4;
    public static final int TRUYENHINH = 5;
    public static final int HOITHOAI = 6;
    public static final int BAIHAT = 7;
    public static final int HOATHINH = 8;
    public static final int TVSHOW = 9;

    /**
     * Entries must follow the constants' order: BAIHAT (7) reads index 6, "portuguese songs".
     */
    private static final String[] KEY_SEARCH = {"portuguese lessons beginner",
            "portuguese lessons elementary 1", "portuguese lessons elementary 2",
            "portuguese lessons intermediate", "portuguese tv news", "portuguese conversation",
            "portuguese songs", "portuguese cartoons", "portuguese tv show"};

    private static final int MAX_PLAYLISTS = 20;

    public static String getTitleByType(int type, Context context) {
        return context.getResources().getStringArray(R.array.category_titles)[type - 1];
    }

    public static String getKeySearchByType(int type) {
        return KEY_SEARCH[type - 1];
    }

    /**
     * The type argument doesn't change the result: every category is capped at 20 playlists.
     */
    public static int getMaxValueByType(int type) {
        return MAX_PLAYLISTS;
    }
}
