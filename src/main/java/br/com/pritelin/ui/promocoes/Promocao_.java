/*
 * Concrete Promocao that does the wiring its annotations ask for: init_ loads the three string
 * resources, gets the service mapper and sets the context. The @UiThread methods are wrapped to
 * post onto a main-looper Handler, and the @Background methods run through BackgroundExecutor;
 * both then call the parent body. Throwables that escape a background task go to the default
 * uncaught-exception handler.
 */
package br.com.pritelin.ui.promocoes;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper_;

import org.androidannotations.api.BackgroundExecutor;

public final class Promocao_
    extends Promocao
{

    private Context context_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them. Posting also defers them when the caller is already on the main thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private Promocao_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new instance on every call; nothing is cached.
     */
    public static Promocao_ getInstance_(Context context) {
        return new Promocao_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        domain = resources_.getString(R.string.bundle_domain_antecipadosdk);
        AntecipadoAppSecret = resources_.getString(R.string.antecipado_app_secret);
        AntecipadoAppKey = resources_.getString(R.string.antecipado_app_key);
        mServiceMapper = PritelinServiceMapper_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces both context references and reloads the resources and the mapper for the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void showDialog(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                Promocao_.super.showDialog(msg);
            }
        });

    }

    @Override
    public void abrirHome() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                Promocao_.super.abrirHome();
            }
        });

    }

    @Override
    public void logout() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                Promocao_.super.logout();
            }
        });

    }

    /**
     * Returns at once; the upload runs on a BackgroundExecutor thread.
     */
    @Override
    public void enviarToken(final Usuario usuario) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    Promocao_.super.enviarToken(usuario);
                } catch (final Throwable exception) {
                    // Forwards the throwable instead of dropping it, so a failure in the
                    // background body is reported like any other uncaught exception.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

    @Override
    public void verificaToken() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    Promocao_.super.verificaToken();
                } catch (final Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        });
    }

}
