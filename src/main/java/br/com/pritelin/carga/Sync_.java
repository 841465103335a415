/*
 * Concrete Sync that fills its dependencies from a Context and sends each operation to the right
 * thread. The three sync entry points run the parent logic on the BackgroundExecutor serial queue
 * SYNC_THREAD_TOKEN. The message services use the same key, so sync and message work run one at a
 * time. logout and both completion callbacks are posted to the main looper. Each getInstance_ call
 * builds a new object, so each caller holds its own copy of the state that init_ sets up.
 */
package br.com.pritelin.carga;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.pritelin.R;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper_;
import br.com.pritelin.mapa.Mapa_;
import br.com.pritelin.preferences.SyncPrefs_;
import br.com.pritelin.push.PushManager_;

import org.androidannotations.api.BackgroundExecutor;

public final class Sync_ extends Sync {

    /**
     * Context that init_ reads from; rebind replaces it.
     */
    private Context context_;

    private Handler handler_ = new Handler(Looper.getMainLooper());

    private Sync_(Context context) {
        context_ = context;
        init_();
    }

    public static Sync_ getInstance_(Context context) {
        return new Sync_(context);
    }

    private void init_() {
        syncPrefs = new SyncPrefs_(context_);
        // Read from the string resource each time init_ runs, including after rebind.
        idShopping = context_.getResources().getString(R.string.id_shopping);
        mPritelinServiceMapper = PritelinServiceMapper_.getInstance_(context_);
        mMapa = Mapa_.getInstance_(context_);
        pushManager = PushManager_.getInstance_(context_);
        mContext = context_;
    }

    /**
     * Swaps in a new Context and rebuilds every dependency from it, replacing the objects built
     * from the old Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void logout() {
        // logout may be called from any thread; the parent body always runs on the UI thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                Sync_.super.logout();
            }
        });
    }

    @Override
    public void syncFinished(final SyncListener syncListener) {
        // The listener is final so the runnable can capture it; the parent's completion handling
        // then runs on the main thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                Sync_.super.syncFinished(syncListener);
            }
        });
    }

    @Override
    public void syncFailed(final SyncListener syncListener) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                Sync_.super.syncFailed(syncListener);
            }
        });
    }

    @Override
    public void syncImages(final SyncListener syncListener) {
        // Tasks under one serial key run in submission order, so a second sync request queues
        // behind the first instead of overlapping it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "SYNC_THREAD_TOKEN") {

            @Override
            public void execute() {
                try {
                    Sync_.super.syncImages(syncListener);
                } catch (Throwable e) {
                    // An exception from the parent sync goes to the default uncaught handler; this
                    // wrapper does not notify the listener of it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void syncIncremental(final SyncListener syncListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "SYNC_THREAD_TOKEN") {

            @Override
            public void execute() {
                try {
                    Sync_.super.syncIncremental(syncListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void syncInicial(final SyncListener syncListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "SYNC_THREAD_TOKEN") {

            @Override
            public void execute() {
                try {
                    Sync_.super.syncInicial(syncListener);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
