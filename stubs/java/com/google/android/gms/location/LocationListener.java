// Stand-in for Google Play services' fused-location LocationListener (issue 3). Only the
// interface: the stand-in fused API never requests updates, so nothing calls it.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
