/*
 * Re-sends any broadcast it receives as a global INTERNET_CHANGED broadcast, which ToolbarActivity
 * listens for.
 */
package br.com.pritelin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("INTERNET_CHANGED"));
    }
}
