/*
 * Receives status broadcasts from CampaignUploadService, reads the extras that match each status
 * and hands them to one of four hooks. By default each hook only logs, and a subclass can override
 * them to react. register and unregister must be called in pairs on the same Context.
 */
package com.ixvalio.antecipadosdk.Background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixvalio.antecipadosdk.Utils.ANLog;

public class UploadServiceBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = UploadServiceBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if ((intent != null) && (CampaignUploadService.getActionBroadcast().equals(intent.getAction()))) {
            // A missing status reads as 0, the inserted status, and a missing id reads as -1.
            final int status = intent.getIntExtra(CampaignUploadService.STATUS, 0);
            final long uploadId = intent.getLongExtra(CampaignUploadService.UPLOAD_ID, -1);

            switch (status) {
                case CampaignUploadService.STATUS_INSERTED:
                    onInserted(uploadId);
                    break;

                case CampaignUploadService.STATUS_IN_PROGRESS:
                    // The sender has already converted progress to a 0–100 percentage. It is 0
                    // when the extra is missing.
                    final int progress = intent.getIntExtra(CampaignUploadService.PROGRESS, 0);
                    onProgress(uploadId, progress);
                    break;

                case CampaignUploadService.STATUS_ERROR:
                    final String errorException =
                            intent.getStringExtra(CampaignUploadService.ERROR_EXCEPTION);
                    onError(uploadId, errorException);
                    break;

                case CampaignUploadService.STATUS_COMPLETED:
                    final int serverResponseCode =
                            intent.getIntExtra(CampaignUploadService.SERVER_RESPONSE_CODE, 0);
                    // The sender replaces a null message with an empty string, so null here means
                    // the extra was missing.
                    final String serverResponseMessage =
                            intent.getStringExtra(CampaignUploadService.SERVER_RESPONSE_MESSAGE);
                    onCompleted(uploadId, serverResponseCode, serverResponseMessage);
                    break;
            }
        }
    }

    /**
     * Listens only for the action of getActionBroadcast at the time of the call.
     */
    public void register(Context context) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CampaignUploadService.getActionBroadcast());
        context.registerReceiver(this, intentFilter);
    }

    /**
     * Android throws IllegalArgumentException when this receiver was not registered on the given
     * Context.
     */
    public void unregister(final Context context) {
        context.unregisterReceiver(this);
    }

    public void onInserted(long uploadId) {
        ANLog.createLog(ANLog.LogType.INFO, TAG, "(INSERTED) uploadID: " + uploadId);
    }

    public void onProgress(long uploadId, int progress) {
        ANLog.createLog(ANLog.LogType.INFO, TAG, "(PROGRESS) uploadID: " + uploadId + " - progress: " + progress);
    }

    public void onError(long uploadId, String exception) {
        ANLog.createLog(ANLog.LogType.INFO, TAG, "(ERROR) uploadID: " + uploadId + " - message: " + exception);
    }

    public void onCompleted(long uploadId, int serverResponseCode,
                               String serverResponseMessage) {
        ANLog.createLog(ANLog.LogType.INFO, TAG, "(COMPLETED) uploadID: " + uploadId + " - message: " + serverResponseMessage);
    }

}
