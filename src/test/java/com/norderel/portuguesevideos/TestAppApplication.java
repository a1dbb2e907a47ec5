package com.norderel.portuguesevideos;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this in place of AppApplication: SoLoader finds no native library folder
 * there, so it is put in test mode before the real onCreate starts Fresco.
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        // Test mode has to be set before super.onCreate, which starts Fresco.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
