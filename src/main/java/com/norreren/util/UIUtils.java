/*
 * Small UI helpers: an app-rating trigger driven by a launch counter kept through SPManager, a
 * formatter that turns YouTube ISO-8601 durations into clock text, one-button dialogs, a
 * reflective picker relabeller, show/hide logic for loading and error views found by fixed ids
 * inside a parent view, styled toasts, and resource lookups. The loading and error helpers expect
 * the parent layout to hold some of loading_layout, pb_loading, tv_loading, vs_error and tv_error;
 * most of them skip ids that are missing, but showLoading needs loading_layout and tv_loading.
 */
package com.norreren.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.norderel.portuguesevideos.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Utility class for UserInterface
 */
public class UIUtils {
    public static String TAG = UIUtils.class.getCanonicalName();

    /**
     * Increments and saves the counter on every call, so it belongs once per launch. It returns
     * true only when the new count is exactly 10: a stored 9 becomes 10 and returns true, while a
     * stored 10 becomes 11 and returns false, so later calls stay false unless the counter is
     * reset.
     */
    public static boolean shoudlShowAppRating() {
        long countLoad = SPManager.getLongValue(SPManager.RATING_launch_count);
        countLoad++;
        SPManager.setLongValue(SPManager.RATING_launch_count, countLoad);

        if (countLoad == 10) {
            return true;
        }
        return false;
    }

    /**
     * Picks the format from the largest unit present: "PT1H2M3S" gives "01:02:03", "PT4M5S" gives
     * "04:05", "PT45S" gives "00:45", and text with none of H, M or S gives "". Each part goes
     * through Integer.parseInt, so a non-numeric part throws NumberFormatException.
     */
    public static String parseYouTubeDuration(String duration) {
        Log.d(TAG, "parseYouTubeDuration: " + duration);
        String time = "";
        if (duration.contains("H")) {
            // Hours lie between "T" and "H"; missing minutes or seconds stay "0" and print as 00,
            // e.g. "PT2H" gives "02:00:00".
            String h = duration.substring(duration.indexOf("T") + 1, duration.indexOf("H"));
            String m = String.valueOf(0);
            String s = String.valueOf(0);
            if (duration.contains("S")) {
                // Seconds follow "M", or "H" when there are no minutes, as in "PT1H30S".
                s = duration.substring(duration.indexOf(duration.contains("M") ? "M" : "H") + 1,
                        duration.indexOf("S"));
            }
            if (duration.contains("M")) {
                // Minutes lie between "H" and "M"; in "PT1H2M" that is "2".
                m = duration.substring(duration.indexOf("H") + 1, duration.indexOf("M"));
            }
            time = String.format("%02d:%02d:%02d", Integer.parseInt(h),
                    Integer.parseInt(m), Integer.parseInt(s));
        } else if (duration.contains("M")) {
            // With no hours, minutes start right after "T"; "PT4M" gives "04:00".
            String m = duration.substring(duration.indexOf("T") + 1, duration.indexOf("M"));
            String s = String.valueOf(0);
            if (duration.contains("S")) {
                s = duration.substring(duration.indexOf("M") + 1, duration.indexOf("S"));
            }
            time = String.format("%02d:%02d", Integer.parseInt(m),
                    Integer.parseInt(s));
        } else if (duration.contains("S")) {
            String s = duration.substring(duration.indexOf("T") + 1, duration.indexOf("S"));
            time = String.format("00:%02d", Integer.parseInt(s));
        }
        return time;
    }

    public static void showDialog(String msg, String button, Context context) {
        // The single negative button only dismisses the dialog; the context must be able to show a
        // window, such as an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(msg);
        builder.setNegativeButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    public static void showDialog(String title,String msg, String button, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Change default display value of
     * {@link TimePicker}
     */
    public static void initPicker(Object pickerObject, String[] values) {
        try {
            // Swaps the AM/PM or short-month label array, and the matching spinner's displayed
            // values, for values by reflection, then runs the picker's own refresh method. Any
            // exception, such as a field or method that does not exist on this platform, is caught
            // and ignored, and whatever was set before it stays set.
            Field[] pickerFields = pickerObject.getClass().getDeclaredFields();
            // Newer pickers keep their state in a delegate object
            for (Field field : pickerFields) {
                // Only the first field named mDelegate is followed; the label and spinner fields
                // below are then looked up on the delegate's class instead of the picker's.
                if (field.getName().equals("mDelegate")) {
                    field.setAccessible(true);
                    pickerObject = field.get(pickerObject);
                    pickerFields = pickerObject.getClass().getDeclaredFields();
                    break;
                }
            }

            for (Field field : pickerFields) {
                if (field.getName().equals("mAmPmStrings") || field.getName().equals("mShortMonths")) {
                    field.setAccessible(true);
                    field.set(pickerObject, values);
                } else if (field.getName().equals("mAmPmSpinner") || field.getName().equals("mMonthSpinner")) {
                    field.setAccessible(true);
                    Object numberPicker = field.get(pickerObject);
                    // getDeclaredMethod searches only the spinner's own class, so the method must
                    // be declared there, not inherited.
                    Method setDisplayedValues = numberPicker.getClass().getDeclaredMethod("setDisplayedValues", String[].class);
                    setDisplayedValues.setAccessible(true);
                    setDisplayedValues.invoke(numberPicker, (Object) values);
                }
            }
            Method[] stateMethods = pickerObject.getClass().getDeclaredMethods();
            for (Method method : stateMethods) {
                // Only the first matching refresh method is invoked, then the loop stops.
                if (method.getName().equals("updateAmPmControl") || method.getName().equals("updateSpinners")) {
                    method.setAccessible(true);
                    method.invoke(pickerObject);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Show or hide the loading view inside parentView
     */
    public static void toggleLoading(View parentView, boolean isShow) {
        // Falls back to pb_loading when the layout has no loading_layout; with neither present the
        // call does nothing. Hiding uses INVISIBLE, so the view keeps its space.
        View view = parentView.findViewById(R.id.loading_layout);
        if (view == null) {
            view = parentView.findViewById(R.id.pb_loading);
        }
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Show a centered toast with transparent background and colored text
     */
    public static void showToast(Context context, String mes, int color, int timeframe) {
        // timeframe goes straight to makeText as the duration, e.g. Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(context, mes, timeframe);
        View view = toast.getView();
        toast.setGravity(Gravity.CENTER, 0, 0);
        // getView() is null on newer platforms for text toasts, which then keep the platform's look.
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
            TextView text = view.findViewById(android.R.id.message);
            text.setTextColor(color);
        }
        toast.show();
    }

    public static void toggleHide(View view) {
        // GONE and INVISIBLE both become VISIBLE, and VISIBLE becomes INVISIBLE, never GONE.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show the loading view, with msg if given
     */
    public static void showLoading(View parentView, String msg) {
        // Unlike toggleLoading there is no fallback: if loading_layout or tv_loading is absent
        // from parentView, this throws NullPointerException.
        parentView.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        // A null or empty msg hides the text with GONE, so it frees its space.
        if (msg == null || msg.equals("")) {
            parentView.findViewById(R.id.tv_loading).setVisibility(View.GONE);
        } else {
            parentView.findViewById(R.id.tv_loading).setVisibility(View.VISIBLE);
            ((TextView) parentView.findViewById(R.id.tv_loading)).setText(msg);
        }
    }

    /**
     * Show the error view with des, or hide it
     */
    public static void toggleError(View parentView, boolean isRefresh, String des) {
        // When true, the loading view is hidden first. vs_error is inflated if it is still a
        // ViewStub; if vs_error is absent, tv_error is shown instead. des is set only when the
        // resulting view is a TextView.
        if (isRefresh) {
            toggleLoading(parentView, false);
            View view = parentView.findViewById(R.id.vs_error);
            if (view != null && view instanceof ViewStub) {
                view = ((ViewStub) view).inflate();
            } else if (view == null) {
                view = parentView.findViewById(R.id.tv_error);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            if (view != null && view instanceof TextView) {
                ((TextView) view).setText(des);
            }
        } else {
            // Hiding touches only tv_error, with INVISIBLE, and leaves anything inflated from
            // vs_error as it is.
            View view = parentView.findViewById(R.id.tv_error);
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Get Drawable of any API's level
    @SuppressLint("NewApi")
    public static Drawable getDrawable(int idDrawable, Context context){
        Drawable drawable;
        // Every branch ends in a Resources drawable lookup with no theme; only API 22 goes through
        // ResourcesCompat.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP){
            drawable = context.getResources().getDrawable(idDrawable);
        }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1){
            drawable = ResourcesCompat.getDrawable(context.getResources(),idDrawable,null);
        }else{
            drawable = context.getResources().getDrawable(idDrawable);
        }
        return drawable;
    }
    @SuppressLint("NewApi")
    public static int getColor(int idColor, Context context){
        return context.getResources().getColor(idColor);
    }
    @SuppressLint("NewApi")
    public static String getString(int idtring,Context context){
        return context.getResources().getString(idtring);
    }

}
