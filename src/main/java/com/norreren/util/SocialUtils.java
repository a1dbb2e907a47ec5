/*
 * Starts other apps through intents on behalf of an Activity: it checks whether a package is
 * installed, shares the app's web link through the system chooser or the Facebook app, opens store
 * or developer pages, and composes a support email. The links come from string resources. The four
 * share and link launchers apply the same slide transition right after starting the new activity.
 */
package com.norreren.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.norderel.portuguesevideos.R;

import java.util.List;

/**
 * Utility class for SocialNetwork like Facebook
 */
public class SocialUtils {

    /**
     * Check if a App is installed or not
     */
    public static boolean appInstalledOrNot(String uri, Activity activity) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed;
        try {
            // The uri argument is used as a package name; the lookup throws NameNotFoundException
            // when no such package is installed, and that maps to false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Share App
     */
    public static void shareApp(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_weblink));
        // The chooser title is a fixed literal, not a resource, so it shows as written in every
        // locale.
        activity.startActivity(Intent.createChooser(shareIntent, "Title of the dialog the system will open"));
        // The transition must come right after startActivity to apply to the launch just made.
        activity.overridePendingTransition(R.anim.transition_right_to_left, R.anim.transition_right_to_left_out);
    }

    /**
     * Share Facebook
     */
    public static void shareOnFacebook(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_weblink));
        // Setting the package limits matching to that one app, so the chooser offers nothing else;
        // appInstalledOrNot can check for it first.
        shareIntent.setPackage("com.facebook.katana");
        activity.startActivity(Intent.createChooser(shareIntent, "Title of the dialog the system will open"));
        activity.overridePendingTransition(R.anim.transition_right_to_left, R.anim.transition_right_to_left_out);
    }

    /**
     * Rate App
     */
    public static void rateApp(Activity activity) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getResources().getString(R.string.app_link)));
        activity.startActivity(rateIntent);
        activity.overridePendingTransition(R.anim.transition_right_to_left, R.anim.transition_right_to_left_out);
    }

    /**
     * INTO OTHER APPLICATION
     */
    public static void moreApp(Activity activity) {
        Intent moreIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getResources().getString(R.string.acc_link)));
        activity.startActivity(moreIntent);
        activity.overridePendingTransition(R.anim.transition_right_to_left, R.anim.transition_right_to_left_out);
    }


    /**
     * Send 1 email to support from user
     *
     * @param address person will get email
     * @param body    content of email
     * @param title   title of email
     */
    public static void shareToGMail(String[] address, String title,
                                    String body, Activity activity) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, address);
        email.putExtra(Intent.EXTRA_SUBJECT, title);

        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_TEXT, body);

        // Prefer the Gmail app if one can handle the intent
        PackageManager manager = activity.getPackageManager();
        List<ResolveInfo> list = manager.queryIntentActivities(email, 0);

        ResolveInfo best = null;
        for (final ResolveInfo info : list) {
            // A match is a package ending in ".gm" or an activity whose name contains "gmail". The
            // loop never breaks, so the last match in the list wins.
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                best = info;
            }
        }

        if (best != null) {
            // An explicit component opens that app directly; with no match the intent stays
            // implicit and the system picks the handler.
            email.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        }

        // Unlike the other launchers, this one applies no transition.
        activity.startActivity(email);
    }
}
