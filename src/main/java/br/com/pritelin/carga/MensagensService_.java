/*
 * Subclass that supplies the behaviour behind the annotations of MensagensService. It fills the
 * three injected collaborators before the parent's onCreate runs. It queues buscarMensagens on the
 * BackgroundExecutor serial queue SYNC_THREAD_TOKEN and posts pararServico to the main looper.
 * Callers start the service through intent(context), which targets this subclass.
 */
package br.com.pritelin.carga;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.pritelin.integration.service.mapper.PritelinServiceMapper_;
import br.com.pritelin.push.PushManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class MensagensService_ extends MensagensService {

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static MensagensService_.IntentBuilder_ intent(Context context) {
        return new MensagensService_.IntentBuilder_(context);
    }

    private void init_() {
        // Sync_.getInstance_ builds a new object on each call, so this service does not share its
        // Sync with SyncService.
        sync = Sync_.getInstance_(this);
        mPritelinServiceMapper = PritelinServiceMapper_.getInstance_(this);
        mPushManager = PushManager_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // init_ comes first because super.onCreate() queues buscarMensagens, which reads
        // mPritelinServiceMapper and mPushManager.
        init_();
        super.onCreate();
    }

    @Override
    public void pararServico() {
        // pararServico is called from the background task; posting moves stopSelf onto the main
        // thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MensagensService_.super.pararServico();
            }
        });
    }

    @Override
    public void buscarMensagens() {
        // Same serial key as the confirmation service and Sync_, so a fetch waits for a running
        // sync or confirmation task instead of running beside it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "SYNC_THREAD_TOKEN") {

            @Override
            public void execute() {
                try {
                    MensagensService_.super.buscarMensagens();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ServiceIntentBuilder<MensagensService_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, MensagensService_.class);
        }
    }
}
