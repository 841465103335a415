/*
 * Subclass that supplies the behaviour behind the annotations of ConfirmacaoMensagemService. It
 * fills the two injected collaborators before the parent's onCreate runs. It queues
 * enviarConfirmacoes on the BackgroundExecutor serial queue SYNC_THREAD_TOKEN and posts
 * pararServico to the main looper. Callers start the service through intent(context), whose
 * builder targets this subclass rather than the parent.
 */
package br.com.pritelin.carga;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.pritelin.integration.service.mapper.PritelinServiceMapper_;
import br.com.pritelin.push.PushManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class ConfirmacaoMensagemService_ extends ConfirmacaoMensagemService {

    /**
     * Bound to the main looper, so a posted runnable runs on the UI thread whichever thread posts
     * it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static ConfirmacaoMensagemService_.IntentBuilder_ intent(Context context) {
        return new ConfirmacaoMensagemService_.IntentBuilder_(context);
    }

    private void init_() {
        mPushManager = PushManager_.getInstance_(this);
        mPritelinServiceMapper = PritelinServiceMapper_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // Must come before super.onCreate(), which at once queues the send that reads both fields.
        init_();
        super.onCreate();
    }

    @Override
    public void pararServico() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ConfirmacaoMensagemService_.super.pararServico();
            }
        });
    }

    @Override
    public void enviarConfirmacoes() {
        // Empty id and zero delay: the task starts as soon as earlier tasks with the same serial
        // key have finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "SYNC_THREAD_TOKEN") {

            @Override
            public void execute() {
                try {
                    ConfirmacaoMensagemService_.super.enviarConfirmacoes();
                } catch (Throwable e) {
                    // Any failure, checked or not, goes to the process-wide default handler
                    // instead of ending silently on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<ConfirmacaoMensagemService_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ConfirmacaoMensagemService_.class);
        }
    }
}
