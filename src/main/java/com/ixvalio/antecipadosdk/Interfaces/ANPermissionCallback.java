package com.ixvalio.antecipadosdk.Interfaces;

import java.util.ArrayList;

/**
 * Interface to callback the request permission
 */
public interface ANPermissionCallback {
    /**
     * Called once every requested permission has been granted.
     */
    void onPermissionGranted();

    /**
     * Receives only the permissions the user refused.
     */
    void onPermissionDenied(ArrayList<String> denied);
}
