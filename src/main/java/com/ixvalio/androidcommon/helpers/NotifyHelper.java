package com.ixvalio.androidcommon.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotifyHelper {

    /**
     * Shared default ID, so notifications posted without an explicit ID replace each other instead
     * of stacking.
     */
    private static final int NOTIFICATION_ID = 100501;

    /**
     * Método responsável por pegar o texto e clicar em notificação e abrir uma intenção
     * @param context Contexto
     * @param icon ID do ícone
     * @param title Título
     * @param msg Mensagem
     * @param intent Intent
     */
    public static void postNotificationIntent(Context context, int icon, String title, String msg, Intent intent) {
        postNotificationIntent(context,icon,title,msg,intent,NOTIFICATION_ID);
    }

    /**
     * Método responsável por pegar o texto e clicar em notificação e abrir uma intenção
     * @param context Contexto
     * @param icon ID do ícone
     * @param title Título
     * @param msg Mensagem
     * @param intent Intent
     * @param notificationID ID da notificação
     */
    public static void postNotificationIntent(Context context, int icon, String title, String msg, Intent intent, int notificationID) {
        // setFlags replaces any flags already on the caller's intent with SINGLE_TOP only.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The notification ID is the request code, so each notification ID keeps its own
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras when that ID is posted again.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, notificationID, new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent).build();

        // Defaults are OR-ed after build so the builder-set values are kept while sound and lights
        // are added.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an ID already shown updates that notification in place.
        notificationManager.notify(notificationID, notification);
    }

}
