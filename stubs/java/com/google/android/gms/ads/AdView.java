// Stand-in for Play services ads' AdView (an ad service): the app only names the type.
package com.google.android.gms.ads;

public class AdView {
}
