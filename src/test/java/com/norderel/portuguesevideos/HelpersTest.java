/*
 * Checks the shared helpers one call at a time. UIUtils turns YouTube durations into clock text,
 * counts calls toward the rating prompt, switches loading, error and hidden states on a layout,
 * shows dialogs and toasts, and sets up a date picker. DataUtil splits numbered titles, and
 * SPManager supplies defaults and decides what clearData keeps. The view checks inflate the app's
 * listview layout with a MainActivity that Robolectric builds, and the dialog and toast results
 * are read back through Robolectric shadows.
 */
package com.norderel.portuguesevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.norreren.util.DataUtil;
import com.norreren.util.SPManager;
import com.norreren.util.UIUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import com.norderel.portuguesevideos.view.activity.MainActivity;

/**
 * UIUtils, DataUtil and SPManager, the helpers that the screens and callers rest on.
 */
public class HelpersTest extends AppHarness {

    @Test
    public void parsesYouTubeDurations() {
        // With an hour part the result is HH:MM:SS, and a missing minute or second field becomes
        // 00, so "PT1H30S" gives 01:00:30.
        assertEquals("01:02:03", UIUtils.parseYouTubeDuration("PT1H2M3S"));
        assertEquals("01:00:30", UIUtils.parseYouTubeDuration("PT1H30S"));
        assertEquals("02:05:00", UIUtils.parseYouTubeDuration("PT2H5M"));
        // Without hours only MM:SS is produced, so "PT4M5S" gives 04:05 and not 00:04:05.
        assertEquals("04:05", UIUtils.parseYouTubeDuration("PT4M5S"));
        assertEquals("04:00", UIUtils.parseYouTubeDuration("PT4M"));
        assertEquals("00:07", UIUtils.parseYouTubeDuration("PT7S"));
        // A duration that has only a day part and no time part yields the empty string.
        assertEquals("", UIUtils.parseYouTubeDuration("P1D"));
    }

    @Test
    public void ratingIsDueOnlyOnTheTenthCall() {
        // Eleven calls are made so that the one after the due call is checked as well: only i ==
        // 10 may return true. This relies on the counter starting from zero in this test.
        for (int i = 1; i <= 11; i++) {
            assertEquals(i == 10, UIUtils.shoudlShowAppRating());
        }
    }

    @Test
    public void parsesTitles() {
        assertEquals(12, DataUtil.getIndexFromTitle("12. Hỏi đường"));
        // The number before the first dot is trimmed of spaces, so " 1 .Ireul" gives 1.
        assertEquals(1, DataUtil.getIndexFromTitle(" 1 .Ireul"));
        // A title with no dot is parsed whole as the index.
        assertEquals(12, DataUtil.getIndexFromTitle("12"));
        assertEquals("Ireul", DataUtil.getSubjectFromTitle("1.Ireul"));
        // Without a dot the whole title is returned as the subject.
        assertEquals("Ireul", DataUtil.getSubjectFromTitle("Ireul"));
        // The format has two spaces before the comma and a trailing space, for example "09:05:07
        // , 03-04-2021 ".
        assertTrue(DataUtil.getDateTime().matches("\\d\\d:\\d\\d:\\d\\d  , \\d\\d-\\d\\d-\\d{4} "));
        assertTrue(DataUtil.hasHC() && DataUtil.hasICS() && DataUtil.hasJB());
    }

    @Test(expected = NumberFormatException.class)
    public void titleWithoutIndexThrows() {
        // With no dot the whole title is parsed as a number, and "Ireul" is not one.
        DataUtil.getIndexFromTitle("Ireul");
    }

    @Test
    public void loadingErrorAndHideToggles() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.listview, null);
        // An empty message shows the loading layout but hides its text line.
        UIUtils.showLoading(root, "");
        assertEquals(View.VISIBLE, root.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_loading).getVisibility());
        UIUtils.toggleError(root, true, "oops");
        // Showing the error makes the loading layout INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("oops", text(root, R.id.tv_error));
        UIUtils.toggleError(root, false, null);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.tv_error).getVisibility());
        UIUtils.toggleHide(root);
        assertEquals(View.INVISIBLE, root.getVisibility());

        // A standalone parent that holds only a ViewStub with the error id checks the stub path.
        // After toggleError the stub has been inflated away, so the vs_error id is no longer
        // found.
        FrameLayout stubParent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        stub.setId(R.id.vs_error);
        stub.setLayoutResource(R.layout.listview_footer);
        stubParent.addView(stub);
        UIUtils.toggleError(stubParent, true, "oops");
        assertNull(stubParent.findViewById(R.id.vs_error));

        UIUtils.showDialog("Tiêu đề", "Nội dung", "OK", activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The single button label goes on the negative button.
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dismissal is posted, so the main looper must run before isShowing turns false.
        idle();
        assertFalse(dialog.isShowing());

        assertEquals(activity.getColor(R.color.red), UIUtils.getColor(R.color.red, activity));
        assertEquals("Có", UIUtils.getString(R.string.yes, activity));
        assertNotNull(UIUtils.getDrawable(R.drawable.ic_media_play, activity));

        UIUtils.showToast(activity, "Xin chào", Color.RED, Toast.LENGTH_SHORT);
        assertEquals("Xin chào", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsKeepValuesAndClearOnlyTheCategory() {
        // Before anything is stored, an int reads 0 and the string and boolean reads return the
        // default passed in.
        assertEquals(0, SPManager.getIntValue(SPManager.CATE_CURRENT));
        assertEquals("d", SPManager.getStringValue(SPManager.SEARCH_KEYWORD, "d"));
        assertTrue(SPManager.getBooleanValue(SPManager.APP_NEW, true));
        SPManager.setIntValue(SPManager.CATE_CURRENT, 4);
        SPManager.setStringValue(SPManager.SEARCH_KEYWORD, "fado");
        SPManager.setBooleanValue(SPManager.APP_NEW, true);
        SPManager.setLongValue(SPManager.RATING_date_firstlaunch, 5L);
        // clearData resets only the category: the keyword, the flag and the launch time survive
        // it.
        SPManager.clearData();
        assertEquals(0, SPManager.getIntValue(SPManager.CATE_CURRENT));
        assertEquals("fado", SPManager.getStringValue(SPManager.SEARCH_KEYWORD, "d"));
        assertTrue(SPManager.getBooleanValue(SPManager.APP_NEW));
        assertEquals(5L, SPManager.getLongValue(SPManager.RATING_date_firstlaunch));
    }

    @Test
    public void initPickerReplacesTheMonthLabels() {
        // The Widget_DatePicker style gives the spinner layout, which is the one that holds a
        // NumberPicker with the platform id "month".
        DatePicker picker = new DatePicker(RuntimeEnvironment.getApplication(), null, 0, android.R.style.Widget_DatePicker);
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = "Th" + (i + 1);
        }
        UIUtils.initPicker(picker, months);
        // The month spinner is found through the platform's "month" id, looked up in the android
        // package.
        NumberPicker month = picker.findViewById(picker.getResources().getIdentifier("month", "id", "android"));
        assertEquals("Th1", month.getDisplayedValues()[0]);
    }
}
