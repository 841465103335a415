/*
 * Receives the async profile result: a success flag and a profile, null on failure.
 */
package com.ixvalio.antecipadosdk.AntecipadoFacebook;

public interface FacebookProfileHandler {
    void onCompleted(boolean success, FacebookProfile facebookProfile);
}
