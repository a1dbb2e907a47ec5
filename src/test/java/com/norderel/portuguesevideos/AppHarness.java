/*
 * Base class for Robolectric tests. Before each test, it clears the database helper's cached
 * instance and starts YouTubeDataServer. It then stores the server's URL as SPManager.API_HOST, so
 * DataHelper's requests go to the stub. After each test it stops the server and removes every
 * observer from the shared DataHelper, so one test's observers never receive the next test's
 * results. waitFor is needed because fetches run on real background threads: it sleeps real time
 * and advances the main looper so the posted notifications get delivered.
 */
package com.norderel.portuguesevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norderel.portuguesevideos.view.activity.MainActivity;
import com.norreren.datacenter.DataHelper;
import com.norreren.db.DatabaseHelper;
import com.norreren.util.SPManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.YouTubeDataServer;

/**
 * Starts the replacement YouTube Data API server for each test, points the app at it, and drives
 * the app as a user does: menus, row taps and the activities that the app itself starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected YouTubeDataServer server;

    @Before
    public void startServer() throws Exception {
        // the helper keeps the first context it got, which belongs to the previous test
        DatabaseHelper.mDbHelper = null;
        server = YouTubeDataServer.start();
        // This must happen before any request, since DataHelper reads the host afresh on each
        // request.
        SPManager.setStringValue(SPManager.API_HOST, server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // The DataHelper singleton outlives each test, so observers left on it would keep firing.
        DataHelper.getInstance().deleteObservers();
    }

    protected static void idle() {
        // a frame's time, so that layout passes run too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Allows up to 400 rounds of a 25 ms sleep plus idle, about 10 seconds, then fails through the
     * last assertion if the condition still doesn't hold.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The app's list screens all use android.R.id.list for their ListView.
     */
    protected static ListView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(ListView list, int position, int id) {
        // Builds a fresh row from the adapter instead of reading an on-screen child, so rows can
        // be read without a layout pass.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    protected static MainActivity launch() throws InterruptedException {
        // setup takes the activity through create, start and resume; the wait then covers the
        // first category's network load.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> list(activity).getAdapter() != null);
        return activity;
    }

    protected static void clickMenu(AppCompatActivity activity, int title) {
        clickMenu(activity, activity.getString(title));
    }

    protected static void clickMenu(AppCompatActivity activity, String title) {
        // The options menu lives on the Toolbar installed as the action bar;
        // performIdentifierAction routes to onOptionsItemSelected, and items are matched by title,
        // so titles must be unique.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    protected static void clickRow(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        idle();
    }

    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        // This consumes the queued intent; if nothing was started, the intent is null and the call
        // below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // A new activity is built from the very intent the app sent, so it reads the same extras
        // the app passed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
