// Stand-in for Play services' GoogleApiClient (a sign-in service): the app only names the type.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
