/*
 * Posts the SDK's Android notifications: one-off messages, and an upload notification that moves
 * from an indeterminate bar to a byte count to a completed state. showNotification builds and
 * posts in one call, buildNotification returns an unposted builder with the shared defaults (promo
 * category, app name title, auto-cancel, sound, lights, vibration), and the three progress methods
 * build on that builder. The progress methods share one builder kept in mBuilder, so
 * createNotificationProgress must run before updateNotificationProgress or
 * completedNotificationProgress. Icons come from AntecipadoConfig when one is configured.
 */
package com.ixvalio.antecipadosdk.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;

import com.ixvalio.antecipadosdk.AntecipadoConfig;
import com.ixvalio.antecipadosdk.R;

public class ANNotificationManager {

    private int NOTIFICATION_ID = 9001;
    /**
     * Set only by createNotificationProgress and then changed in place by the update and
     * completion methods, so those two need it to have run first or they act on a null builder.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    private Context mContext;
    private CharSequence mContentTitle;
    private PendingIntent mContentIntent;

    /**
     * Looks up the system NotificationManager once; every post from this instance goes through it.
     */
    public ANNotificationManager(Context context) {
        this.mContext = context;
        this.mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Passes no intent and no action, so tapping the notification fires the empty broadcast built
     * below instead of opening an activity.
     */
    public void showNotification(int NOTIFICATION, String message) {
        this.showNotification(NOTIFICATION, message, null, null);
    }

    /**
     * Builds and posts at once under the given id; posting again with the same id replaces the
     * earlier notification instead of adding a second one.
     */
    public void showNotification(int NOTIFICATION, String message, Intent intent,
                                 android.support.v4.app.NotificationCompat.Action action) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setCategory(android.app.Notification.CATEGORY_PROMO);
        builder.setTicker(message);
        builder.setContentTitle(mContext.getString(R.string.app_name));
        builder.setContentText(message);
        builder.setAutoCancel(true);
        // Vibration is not in these defaults; it is set explicitly further down, along with an
        // explicit sound.
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        // The collapsed view shows only one line of content text, while the expanded big-text view
        // shows the whole message.
        builder.setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText(message));
        if (action != null)
            builder.addAction(action);

        // A zero resource means no icon was configured, so the application's own icon is used
        // rather than an invalid id.
        int res = AntecipadoConfig.getInstance().getIconNotificationRes();
        if(res != 0)
            builder.setSmallIcon(res);
        else
            builder.setSmallIcon(mContext.getApplicationInfo().icon);

        builder.setWhen(System.currentTimeMillis());
        PendingIntent pendingIntent;
        // The notification id is the request code, so each id keeps its own PendingIntent slot
        // and only a re-post under the same id replaces its extras.
        if (intent != null) {
            // If the target activity is already in the task, the activities above it are closed
            // and it is brought to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(mContext, NOTIFICATION, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);
        // Pattern values alternate wait and vibrate times in milliseconds: start at once, vibrate
        // 150 ms, then pause 1000 ms.
        builder.setVibrate(new long[]{0, 150, 1000});
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(defaultSoundUri);
        // With false, every re-post under the same id sounds and vibrates again, not just the
        // first one.
        builder.setOnlyAlertOnce(false);
        mNotificationManager.notify(NOTIFICATION, builder.build());
    }

    /**
     * Returns the builder without posting it; unlike showNotification it sets no content text and
     * sets a small icon only when AntecipadoConfig has one.
     */
    public NotificationCompat.Builder buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setCategory(android.app.Notification.CATEGORY_PROMO);
        builder.setContentTitle(mContext.getString(R.string.app_name));
        builder.setAutoCancel(true);
        builder.setDefaults(android.app.Notification.DEFAULT_LIGHTS
                | android.app.Notification.DEFAULT_SOUND);
        int res = AntecipadoConfig.getInstance().getIconNotificationRes();
        if(res != 0)
            builder.setSmallIcon(res);
        builder.setWhen(System.currentTimeMillis());
        builder.setVibrate(new long[]{0, 150, 1000});

        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(defaultSoundUri);
        builder.setOnlyAlertOnce(false);
        return builder;

    }

    /**
     * Replaces any earlier progress builder, so only the latest upload can be updated. Grouped as
     * the summary of "upload", with the system upload icon, an indeterminate bar and ongoing set
     * so the user cannot swipe it away; the Notification is returned for the caller to post.
     */
    public Notification createNotificationProgress(String message) {
        mBuilder = this.buildNotification();
        mBuilder.setCategory(android.app.Notification.CATEGORY_PROMO);
        mBuilder.setGroup("upload");
        mBuilder.setGroupSummary(true);
        mBuilder.setContentText(message);
        mBuilder.setSmallIcon(android.R.drawable.stat_sys_upload);
        mBuilder.setProgress(100, 0, true);
        mBuilder.setOngoing(true);
        return mBuilder.build();
    }

    /**
     * Turns the bar determinate: with 512 uploaded of 2048 total the bar shows a quarter full. The
     * result is not posted here.
     */
    public Notification updateNotificationProgress(int uploadedBytes, int totalBytes) {
        mBuilder.setProgress(totalBytes, uploadedBytes, false);
        mBuilder.setOngoing(true);
        return mBuilder.build();
    }

    /**
     * Clears the bar with a zero maximum, drops the ongoing flag so the notification can be
     * dismissed, swaps in the configured icon if there is one, and posts under the given id.
     */
    public Notification completedNotificationProgress(int ID, String message) {

        mBuilder.setContentText(message);
        mBuilder.setProgress(0, 0, false);
        mBuilder.setOngoing(false);

        int res = AntecipadoConfig.getInstance().getIconNotificationRes();
        if(res != 0)
            mBuilder.setSmallIcon(res);

        Notification build = mBuilder.build();
        mNotificationManager.notify(ID, build);
        return build;
    }
}
