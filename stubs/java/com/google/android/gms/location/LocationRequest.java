package com.google.android.gms.location;

/** Stand-in for Play services location's LocationRequest (8.x API; no matching version served). */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000;
    long fastestInterval = 600000;
    int priority = 102;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /**
     * Any priority is kept; Play services throws on unknown ones.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
