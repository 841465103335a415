package br.com.pritelin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Base of the screens of a multi-step flow (login, parking payment, queue and reservation): every
 * open one finishes when killActivities is called, so a flow can be closed as a whole.
 */
public abstract class BaseKillActivity extends ToolbarActivity {

    public static final String KILL_ACTIVITIES = "KILL_ACTIVITIES";

    private final BroadcastReceiver killReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(killReceiver, new IntentFilter(KILL_ACTIVITIES));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(killReceiver);
        super.onDestroy();
    }

    /**
     * Sent synchronously, so every open BaseKillActivity has called finish() when this returns.
     */
    public static void killActivities(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent(KILL_ACTIVITIES));
    }
}
