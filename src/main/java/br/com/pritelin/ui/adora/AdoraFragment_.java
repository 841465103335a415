/*
 * Subclass that wires the fragment at run time. In onCreate it reads the id_shopping string and
 * gets the service mapper, and in onCreateView it inflates fragment_adora. Once the view exists,
 * it binds each view field by id, attaches the click handlers and calls afterViews. The parent's
 * UI-thread methods are overridden to post their work to a main-looper Handler, and its background
 * methods to run on BackgroundExecutor, so the parent's bodies run on the right thread whatever
 * thread calls them. FragmentBuilder_ creates instances of this class with their arguments.
 */
package br.com.pritelin.ui.adora;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.adora.Adora;
import br.com.pritelin.bean.adora.filtros.Categorias;
import br.com.pritelin.bean.adora.filtros.FiltrosAdora;
import br.com.pritelin.bean.adora.filtros.Lojas;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdoraFragment_
    extends AdoraFragment
    implements HasViews, OnViewChangedListener
{


    /**
     * Root view returned by onCreateView. findViewById reads from it, so onDestroyView must clear
     * it.
     */
    private View contentView_;

    /**
     * Collects the listeners registered during init_ and tells them once onViewCreated runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Runs posted UI work on the main thread, even when the caller is a background task.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current only while init_ runs, so the registration in init_ lands
        // on it; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public android.view.View findViewById(int id) {
        // Returns null before the view exists or after it is destroyed, which is why onViewChanged
        // checks each view before attaching listeners.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_adora is inflated only when the parent supplies no view. It is not attached to
        // the container, because the fragment's host adds the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_adora, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs from onCreate, when the fragment already has its activity.
        Resources resources_ = this.getActivity().getResources();
        idShopping = resources_.getString(R.string.id_shopping);
        mServiceMapper = PritelinServiceMapper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged after the parent's own view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Fills every view field from the layout before any listener is wired.
        empty = ((View) hasViews.findViewById(R.id.empty));
        indicadorLoja = ((ImageView) hasViews.findViewById(R.id.indicadorLoja));
        filtros = ((View) hasViews.findViewById(R.id.filtros));
        lvProdutos = ((ListView) hasViews.findViewById(R.id.lvProdutos));
        dividerCategoria = ((View) hasViews.findViewById(R.id.dividerCategoria));
        tituloCategoria = ((TextView) hasViews.findViewById(R.id.tituloCategoria));
        escolhaLoja = ((View) hasViews.findViewById(R.id.escolhaLoja));
        indicadorCategoria = ((ImageView) hasViews.findViewById(R.id.indicadorCategoria));
        tituloLoja = ((TextView) hasViews.findViewById(R.id.tituloLoja));
        dividerLoja = ((View) hasViews.findViewById(R.id.dividerLoja));
        escolhaCategoria = ((View) hasViews.findViewById(R.id.escolhaCategoria));
        categorias = ((ListView) hasViews.findViewById(R.id.categorias));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        lojas = ((ListView) hasViews.findViewById(R.id.lojas));
        // Clicks pass the clicked view, which the parent uses to tell a user click from its own
        // null call.
        if (escolhaCategoria!= null) {
            escolhaCategoria.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdoraFragment_.this.abrirFecharCategoria(view);
                }

            }
            );
        }
        if (escolhaLoja!= null) {
            escolhaLoja.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AdoraFragment_.this.abrirFecharLoja(view);
                }

            }
            );
        }
        if (lojas!= null) {
            lojas.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AdoraFragment_.this.selecionaLoja(position);
                }

            }
            );
        }
        if (categorias!= null) {
            categorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AdoraFragment_.this.selecionaCategoria(position);
                }

            }
            );
        }
        // Called last, so the first fetch and the filter load start with every view field already
        // bound.
        afterViews();
    }

    @Override
    public void preencherCategorias(final List<Categorias> categoriaLista) {
        // Posts the parent method to the main thread. This method, preencherLojas and setError
        // skip the call when the fragment has no activity by the time the post runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    AdoraFragment_.super.preencherCategorias(categoriaLista);
                }
            }

        }
        );
    }

    @Override
    public void preencherLojas(final List<Lojas> lojaLista) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    AdoraFragment_.super.preencherLojas(lojaLista);
                }
            }

        }
        );
    }

    @Override
    public void setItemVisibility(final View view, final int visibility) {
        // Posted with no activity check, as are habilitaListaFiltros, logout, showEmptyResult and
        // adicionarLista; of these, only adicionarLista checks for an activity itself.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AdoraFragment_.super.setItemVisibility(view, visibility);
            }

        }
        );
    }

    @Override
    public void setError(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    AdoraFragment_.super.setError(message);
                }
            }

        }
        );
    }

    @Override
    public void habilitaListaFiltros(final boolean isFuncionalidadeLojas, final boolean isFuncionalidadeCategorias, final FiltrosAdora filtrosAdora) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AdoraFragment_.super.habilitaListaFiltros(isFuncionalidadeLojas, isFuncionalidadeCategorias, filtrosAdora);
            }

        }
        );
    }

    @Override
    public void logout() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AdoraFragment_.super.logout();
            }

        }
        );
    }

    @Override
    public void showEmptyResult() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AdoraFragment_.super.showEmptyResult();
            }

        }
        );
    }

    @Override
    public void adicionarLista(final List<Adora> conteudos, final int nextItem) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AdoraFragment_.super.adicionarLista(conteudos, nextItem);
            }

        }
        );
    }

    @Override
    public void habilitaFiltros() {
        // Runs the parent's filter load on a worker thread. Any throwable is handed to the default
        // uncaught-exception handler so it isn't lost on the pool thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            
            @Override
            public void execute() {
                try {
                    AdoraFragment_.super.habilitaFiltros();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void buscarConteudos(final int nextItem) {
        // Each page request is a separate task. The parent handles the service's checked errors,
        // and anything else reaches the same uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            
            @Override
            public void execute() {
                try {
                    AdoraFragment_.super.buscarConteudos(nextItem);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AdoraFragment>
    {


        @Override
        public AdoraFragment build() {
            // Builds this subclass rather than the parent, so the wiring above is in place, and
            // gives it the collected arguments.
            AdoraFragment_ fragment_ = new AdoraFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
