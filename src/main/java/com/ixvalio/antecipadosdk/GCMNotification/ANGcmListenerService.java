/*
 * Turns each incoming GCM message into a local notification before handing the message to the base
 * GcmListenerService. setNotification picks the message text and attaches it to an intent that
 * opens ANHomeActivity.
 */
package com.ixvalio.antecipadosdk.GCMNotification;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixvalio.antecipadosdk.Activity.ANHomeActivity;
import com.ixvalio.antecipadosdk.Notification.ANNotificationManager;
import com.google.android.gms.gcm.GcmListenerService;

public class ANGcmListenerService extends GcmListenerService {

    public static final String MESSAGE_BUNDLE = "com.ixvalio.antecipadosdk.GCMNotification.ANGcmListenerService.MESSAGE_BUNDLE";

    private static final String TAG = "ANGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        setNotification(data);
        super.onMessageReceived(from, data);
    }

    private void setNotification(Bundle data) {
        Log.i(TAG, "NOTIFICATION: " + data.toString());
        int id = 6565;
        // The "text" key wins, and "message" is read only when "text" is missing or blank. If both
        // are blank, no notification is shown. Every notification is given the same id.
        String message = data.getString("text", null);
        if(message == null || message.trim().length() <= 0)
            message = data.getString("message", null);

        if(message != null && message.trim().length() > 0) {
            Intent intent = new Intent(this, ANHomeActivity.class);
            Bundle b = new Bundle();
            b.putString(MESSAGE_BUNDLE, message);
            intent.putExtras(b);

            ANNotificationManager notificationManager = new ANNotificationManager(this);
            notificationManager.showNotification(id, message, intent, null);
        }
    }
}
