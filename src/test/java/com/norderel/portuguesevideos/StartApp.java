/*
 * Starts the replacement YouTube Data API server, points SPManager's API host at it and launches
 * MainActivity. It then waits up to ten seconds for the playlist list, stops the server, prints
 * the action bar title and each row's title, and draws the decor view into target/screen.png.
 * NATIVE graphics mode is what lets the window draw real pixels into the bitmap.
 */
package com.norderel.portuguesevideos;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norderel.portuguesevideos.view.activity.MainActivity;
import com.norreren.bean.Video;
import com.norreren.util.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.YouTubeDataServer;

/**
 * The README's start command: the launcher in Robolectric, served by the replacement YouTube Data
 * API server; prints the title and the rows and writes the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        YouTubeDataServer server = YouTubeDataServer.start();
        SPManager.setStringValue(SPManager.API_HOST, server.getUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // At most 200 rounds of 50 ms, about ten seconds in total. Each round runs the main looper
        // so that a finished request can reach the list.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        System.out.println(activity.getSupportActionBar().getTitle());
        ListAdapter adapter = list.getAdapter();
        // If the list never got an adapter, only the title is printed.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            System.out.println((i + 1) + ". " + ((Video) adapter.getItem(i)).getTitle());
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
