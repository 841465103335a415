/*
 * Wraps a Google Play services client to get the device location and pass each fix to an optional
 * ChangeLocationHandler. The constructor only builds the client. start() connects it, and
 * onConnected then reads the last known location and forwards it. startRequest() subscribes this
 * object for high-accuracy updates, which arrive in onLocationChanged. stopRequest() and stop()
 * undo those steps. The latest fix is kept in mLocation so it can be polled through getLocation().
 */
package com.ixvalio.antecipadosdk.Manager;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.ixvalio.antecipadosdk.Interfaces.ChangeLocationHandler;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Class to manage get the user's current location
 *
 */
public class ANLocationManager implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {
    private static final String TAG = ANLocationManager.class.getSimpleName();
    /**
     * The desired update interval in milliseconds, here 5 seconds. FASTES_INTERVAL caps delivery
     * at one update every 2 seconds when fixes come sooner.
     */
    private static int INTERVAL = 5000;
    private static int FASTES_INTERVAL = 2000;
    private GoogleApiClient mGoogleApiClient;
    private Context mContext;
    private Location mLocation;
    private ChangeLocationHandler mChangeLocationHandler;
    private LocationRequest mLocationRequest;

    public ANLocationManager(Context mContext) {
        this.mContext = mContext;
        // There is no handler until setChangeLocationHandler is called, so fixes that arrive
        // before then are only stored in mLocation.
        mChangeLocationHandler = null;
        callConnection();
    }

    private synchronized void callConnection() {
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .build();
    }

    private void initLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTES_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void startRequest() {
        initLocationRequest();
        // Uses the client built in the constructor, so start() should have connected it, and
        // onConnected should have fired, before this is called.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    public void stopRequest() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    public void start() {
        try {
            // Connects only when not already connected. Any exception is logged, not thrown, so
            // callers get no failure signal here.
            if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
        } catch (Exception ex) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "ANLocationManager.start()", ex);
        }
    }

    public void stop() {
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("LOCATION", "onConnectionFailed(" + connectionResult.toString() + ")");
    }

    @Override
    public void onConnected(Bundle bundle) {
        // This can be null when the device has no cached location; in that case the handler is not
        // called.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLocation != null && getChangeLocationHandler() != null)
            getChangeLocationHandler().changeLocation(mLocation);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("LOCATION", "onConnectionSuspended(" + i + ")");
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        if (mLocation != null && getChangeLocationHandler() != null)
            getChangeLocationHandler().changeLocation(mLocation);
    }

    public Location getLocation() {
        return mLocation;
    }

    public ChangeLocationHandler getChangeLocationHandler() {
        return mChangeLocationHandler;
    }

    public void setChangeLocationHandler(ChangeLocationHandler changeLocationHandler) {
        this.mChangeLocationHandler = changeLocationHandler;
    }
}
