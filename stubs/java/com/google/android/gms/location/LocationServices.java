// Stand-in for Google Play services' LocationServices (issue 3). API is only a token for
// GoogleApiClient.Builder.addApi; FusedLocationApi hands on to Android's LocationManager.
package com.google.android.gms.location;

public final class LocationServices {

    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
