/*
 * Picks and starts a data sync when the service is created, and reports the outcome through local
 * broadcasts. Until the initial sync is marked done in preferences it runs syncInicial. After that
 * it runs syncIncremental when needIncrementalSync returns true, and otherwise only syncImages. It
 * hands itself to Sync as the SyncListener; either callback broadcasts its action and stops the
 * service.
 */
package br.com.pritelin.carga;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import br.com.pritelin.preferences.SyncPrefs_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EService
public class SyncService extends Service implements Sync.SyncListener {

    @Bean
    Sync sync;

    @Pref
    SyncPrefs_ syncPrefs;

    /**
     * Broadcast actions: the first for a finished sync, the second for a failed one.
     */
    public static final String SYNC_FINISHED_INTENT = "SYNC_FINISHED_INTENT";
    public static final String SYNC_ERROR_SERVER = "SYNC_ERROR_SERVER";

    public static final String ALREADY_HAVE_THE_DATA = "ALREADY_HAVE_THE_DATA";
    public static final String ALREADY_HAVE_STORE = "ALREADY_HAVE_STORE";
    public static final String ALREADY_HAVE_SHOPPING_SERVICE = "ALREADY_HAVE_SHOPPING_SERVICE";
    public static final String ALREADY_HAVE_OTHERS_SERVICE = "ALREADY_HAVE_OTHERS_SERVICE";
    public static final String ALREADY_HAVE_CINEMA = "ALREADY_HAVE_CINEMA";
    public static final String ALREADY_HAVE_STORE_IMAGE = "ALREADY_HAVE_STORE_IMAGE";
    public static final String ALREADY_HAVE_SHOPPING_SERVICE_IMAGE = "ALREADY_HAVE_SHOPPING_SERVICE_IMAGE";
    public static final String ALREADY_HAVE_OTHERS_SERVICE_IMAGE = "ALREADY_HAVE_OTHERS_SERVICE_IMAGE";
    public static final String ALREADY_HAVE_PROMOTION_STORE_IMAGE = "ALREADY_HAVE_PROMOTION_STORE_IMAGE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        if (!syncPrefs.syncInicialConcluido().get()) {
            // Clears the alreadyHaveHome preference before a full sync; the images-only branch
            // below leaves it unchanged.
            syncPrefs.alreadyHaveHome().put(false);
            sync.syncInicial(this);
        } else {
            if (needIncrementalSync(this)) {
                syncPrefs.alreadyHaveHome().put(false);
                sync.syncIncremental(this);
            } else {
                // Recent sync and no force flag: only images are synced.
                sync.syncImages(this);
            }
        }
    }

    void pararServico() {
        // Called from both listener callbacks, so the service ends after either outcome.
        stopSelf();
    }

    /**
     * Static so other components can ask with only a Context; it reads preferences through its own
     * SyncPrefs_ instance. forceSync set gives true without looking at the stored time.
     */
    public static boolean needIncrementalSync(Context context){

        SyncPrefs_ syncPrefs = new SyncPrefs_(context);
        boolean necessario;

        if (syncPrefs.forceSync().get()){
            necessario = true;
        } else {
            String strDataUltimoSync = syncPrefs.dataUltimoSyncInternal().get();
            // The Z in the pattern expects a numeric offset such as -0300 in the stored text.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
            Date dateLastSync = null;
            Date dateNow = new Date();
            try {
                // An unparsable stored value leaves dateLastSync null and the result false, so
                // without forceSync the service then syncs only images.
                dateLastSync = df.parse(strDataUltimoSync);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // 30 × 60 × 1000 = 1,800,000 ms. A last sync 29 minutes ago gives 1,740,000 <
            // 1,800,000, so false; at 30 minutes or more the result is true.
            final int TIME_SYNC = 30 * 60 * 1000;

            necessario = dateLastSync != null && dateNow.getTime() - dateLastSync.getTime() >= TIME_SYNC;
        }

        return necessario;
    }

    @Override
    public void onSyncFinished() {

        final Intent intent = new Intent(SYNC_FINISHED_INTENT);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // stopSelf follows the broadcast, so receivers still get the action although the service
        // ends right after.
        pararServico();
    }

    @Override
    public void onSyncFailed() {

        final Intent intent = new Intent(SYNC_ERROR_SERVER);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        pararServico();
    }

}
