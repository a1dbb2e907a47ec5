// Stand-in for Play services ads' InterstitialAd (an ad service): it loads and shows nothing.
package com.google.android.gms.ads;

/**
 * Unlike the real class, this one has no Context constructor.
 */
public class InterstitialAd {

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
