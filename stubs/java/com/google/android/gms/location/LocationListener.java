package com.google.android.gms.location;

import android.location.Location;

/** Stand-in for Play services location's LocationListener (8.x API; no matching version served). */
public interface LocationListener {
    void onLocationChanged(Location location);
}
