/*
 * Handles Google Cloud Messaging pushes on the IntentService worker thread. The "mensagem" extra
 * picks the action. "1" starts the sync service. "2" shows a notification and starts the messages
 * service. "3" stores the current time as the single HorarioChamadaEspera row, shows a
 * high-priority notification for a store, starts the messages service and broadcasts an update.
 * "4" shows a promotion notification. The three send methods build notifications the same way and
 * post them under one shared id, so a newer push replaces the notification left by an older one.
 */
package br.com.pritelin.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import br.com.pritelin.R;
import br.com.pritelin.bean.grubster.HorarioChamadaEspera;
import br.com.pritelin.carga.MensagensService_;
import br.com.pritelin.carga.SyncService_;
import br.com.pritelin.integration.bean.grubster.reserva.Reserva;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.grubster.ConfirmacaoEsperaActivity_;
import br.com.pritelin.ui.notificacoes.NotificacoesActivity_;
import br.com.pritelin.ui.promocoes.StartPromocaoFragment_;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService {

    /**
     * Every notification from this service is posted with this id, so only the latest one stays in
     * the notification shade.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Reassigned at the start of each send method before it is used, so no state carries over
     * between pushes.
     */
    private NotificationManager mNotificationManager;

    public GCMIntentService() {
        // The name given to IntentService labels its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // getMessageType classifies the intent; only regular data messages are acted on, and other
        // types fall through to the wakeful release below.
        String messageType = gcm.getMessageType(intent);

        // An intent with empty extras skips all handling but still reaches completeWakefulIntent.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // A missing or unrecognised value matches none of the branches and does nothing.
                String tipoMensagem = extras.getString("mensagem");

                if ("1".equals(tipoMensagem)) {
                    SyncService_.intent(this).start();
                } else if ("2".equals(tipoMensagem)) {
                    // Unlike types "3" and "4", no default is given here, so a push without
                    // "titulo" passes null as the notification text.
                    sendNotification(extras.getString("titulo"));
                    MensagensService_.intent(this).start();
                } else if ("3".equals(tipoMensagem)) {
                    // Clearing the table first keeps exactly one row. Two type "3" pushes at times
                    // t1 then t2 leave a single row holding t2.
                    DatabaseRecord.deleteAll(HorarioChamadaEspera.class);

                    HorarioChamadaEspera horarioChamadaEspera = new HorarioChamadaEspera();
                    horarioChamadaEspera.setHorario(System.currentTimeMillis());
                    horarioChamadaEspera.save();

                    // idLoja must be a decimal number string, because sendNotificationGrubster
                    // parses it with Long.valueOf.
                    sendNotificationGrubster(extras.getString("titulo", ""), extras.getString("idLoja"));
                    MensagensService_.intent(this).start();
                    // Sent after the row is saved, so receivers that react to
                    // ATUALIZAR_INFORMACOES read the new time.
                    sendBroadcast(new Intent("ATUALIZAR_INFORMACOES"));
                } else if ("4".equals(tipoMensagem)) {
                    sendNotificationAntecipado(extras.getString("titulo", ""));
                }
            }
        }

        // Releases the wake lock taken by the receiver that started this service; it sits outside
        // the type checks so every handled intent reaches it.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Builds the generic message notification. Tapping it opens the notifications screen.
     */
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getIconNotification())
                        .setContentTitle(getString(R.string.nome_shopping))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setAutoCancel(true)

                        .setContentText(msg);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adding the declared parent stack makes Back from NotificacoesActivity_ go to its parent
        // instead of leaving the app.
        stackBuilder.addParentStack(NotificacoesActivity_.class);
        stackBuilder.addNextIntent(NotificacoesActivity_.intent(this).get());

        // With FLAG_UPDATE_CURRENT, an existing matching PendingIntent is kept and its extras are
        // replaced.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        // Visibility, category and accent colour are only set from Lollipop on; older devices get
        // the plain builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setCategory(Notification.CATEGORY_PROMO)
                    .setColor(ContextCompat.getColor(this, android.R.color.black)); //cor do dot chat android L
        }

        mBuilder.setContentIntent(resultPendingIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Builds the waiting-list call notification. Tapping it opens ConfirmacaoEsperaActivity_ with
     * a Reserva carrying only the store id.
     */
    private void sendNotificationGrubster(String msg, String idLoja) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Reserva reserva = new Reserva();
        reserva.setIdLoja(Long.valueOf(idLoja));

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0 to this
        // activity, so the tap carries the new reserva rather than a stale one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, ConfirmacaoEsperaActivity_.intent(this).reserva(reserva).get(), PendingIntent.FLAG_CANCEL_CURRENT);

        // In the vibration pattern the first value is a delay and the rest alternate on and off.
        // The result is: wait 1s, vibrate 1s, pause 1s, vibrate 1s, pause 1s.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getIconNotification())
                        .setContentTitle(getString(R.string.nome_shopping))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setAutoCancel(true)
                        .setContentText(msg);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // PRIVATE lets the notification show on a secure lock screen with its content hidden.
            mBuilder.setVisibility(Notification.VISIBILITY_PRIVATE)
                    .setCategory(Notification.CATEGORY_EVENT)
                    .setColor(ContextCompat.getColor(this, android.R.color.black)); //cor do dot chat android L
        }

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Builds the promotion notification. Tapping it opens MainActivity_ showing
     * StartPromocaoFragment_.
     */
    private void sendNotificationAntecipado(String msg) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // With flags 0, an existing matching PendingIntent is reused as it is.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, MainActivity_.intent(this).fragmentClazz(StartPromocaoFragment_.class).get(), 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getIconNotification())
                        .setContentTitle(getString(R.string.nome_shopping))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setAutoCancel(true)
                        .setContentText(msg);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setVisibility(Notification.VISIBILITY_PRIVATE)
                    .setCategory(Notification.CATEGORY_PROMO)
                    .setColor(ContextCompat.getColor(this, android.R.color.black)); //cor do dot chat android L
        }

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private int getIconNotification() {
        // Before Lollipop the launcher icon is used; from Lollipop on, the dedicated notification
        // drawable is used.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? R.drawable.icon_launcher : R.drawable.icon_notificacao;
    }
}
