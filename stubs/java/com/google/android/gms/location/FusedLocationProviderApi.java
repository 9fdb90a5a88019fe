// Stand-in for Google Play services' fused location provider (issue 3). getLastLocation returns
// the newest last known location of the device's LocationManager providers; it does no fusing,
// requests no updates, and removeLocationUpdates does nothing.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /**
     * The newest (largest getTime()) last known location over all providers, or null when there
     * is none. Throws SecurityException when the app lacks location permission, as the caller
     * expects.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location newest = null;
        for (String provider : lm.getAllProviders()) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /** Does nothing: no updates are ever requested. */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
    }
}
