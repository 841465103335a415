/*
 * Notified when a Custom Tabs service connects, with its client, or disconnects.
 */
package br.com.pritelin.toolbox.customtabs.shared;

import android.support.customtabs.CustomTabsClient;

public interface ServiceConnectionCallback {
    void onServiceConnected(CustomTabsClient client);
    void onServiceDisconnected();
}
