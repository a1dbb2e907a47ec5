package com.norderel.portuguesevideos;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: the context that SPManager and VideoDataSource use, and Fresco's start for the
 * rows' thumbnails.
 */
public class AppApplication extends Application {

    private static AppApplication sInstance;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line getInstance returns null, so nothing may use it before the application
        // is created.
        sInstance = this;
        Fresco.initialize(this);
    }
}
