// Stand-in for Play services ads' AdRequest (an ad service): it only lets the app compile and run.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
