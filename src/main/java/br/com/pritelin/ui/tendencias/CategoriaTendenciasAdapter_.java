/*
 * Injects the fields the base adapter uses and moves its annotated methods onto the right threads.
 * The UI methods are posted to a handler on the main looper, and buscarConteudos runs on
 * BackgroundExecutor. Any throwable from the background body goes to the default uncaught
 * exception handler. Instances come from getInstance_, and rebind swaps the context and injects
 * every field again.
 */
package br.com.pritelin.ui.tendencias;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import br.com.pritelin.PritelinApp_;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class CategoriaTendenciasAdapter_ extends CategoriaTendenciasAdapter {

    /**
     * Because the handler is bound to the main looper, the posted bodies run on the UI thread
     * whatever thread calls them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private CategoriaTendenciasAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new adapter, and nothing is cached between calls.
     */
    public static CategoriaTendenciasAdapter_ getInstance_(Context context) {
        return new CategoriaTendenciasAdapter_(context);
    }

    /**
     * The inflater, the service mapper and mContext all derive from the same context, so they
     * change together on rebind.
     */
    private void init_() {
        mLayoutInflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        mPritelinApp = PritelinApp_.getInstance();
        mServiceMapper = PritelinServiceMapper_.getInstance_(context_);
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void semConexao(final View itemView) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                // Posting means the base body runs later on the UI thread, not within the caller's
                // call.
                CategoriaTendenciasAdapter_.super.semConexao(itemView);
            }
        }
        );
    }

    @Override
    public void preencherLista(final View itemView, final Pair<TipoConteudo, String> tipoConteudo, final List<Conteudo> lista) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CategoriaTendenciasAdapter_.super.preencherLista(itemView, tipoConteudo, lista);
            }
        }
        );
    }

    @Override
    public void buscarConteudos(final View itemView, final Pair<TipoConteudo, String> tipoConteudo, final Integer indice) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                                       @Override
                                       public void execute() {
                                           try {
                                               // Inside the task, the base fetch and its
                                               // ConnectionException handling run off the UI
                                               // thread.
                                               CategoriaTendenciasAdapter_.super.buscarConteudos(itemView, tipoConteudo, indice);
                                           } catch (Throwable e) {
                                               // Other failures, not only connection errors, reach
                                               // the default handler as if uncaught on this worker
                                               // thread.
                                               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                                           }
                                       }
                                   }
        );
    }
}
