// Stand-in for Google Play services' fused-location LocationListener (issue 3). Only the
// interface: the stand-in fused API calls it with each update it hands on.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
