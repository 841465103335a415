/*
 * When the InstanceID token changes, this unregisters and clears the stored push token through
 * logoutRegistration. It then starts AntecipadoPushService to fetch and register a fresh token.
 */
package com.ixvalio.antecipadosdk.GCMNotification;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

@Deprecated
public class ANInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "ANInstanceIDListenerService";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        //
        //Register the new push
        //
        AntecipadoPushService.logoutRegistration(this);

        Intent intent = new Intent(this, AntecipadoPushService.class);
        startService(intent);
    }
}
