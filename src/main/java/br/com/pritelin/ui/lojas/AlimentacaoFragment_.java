/*
 * Extends AlimentacaoFragment to supply its layout, argument fields, preferences, service mapper,
 * view bindings, click handlers, a local broadcast receiver and thread dispatch for selected
 * superclass methods. During onCreate, init_ registers this fragment with its own notifier and
 * fills the injected fields before the superclass runs. After onCreateView supplies the view,
 * onViewCreated fires that notifier, which calls onViewChanged to bind widgets and listeners and
 * then start the list load. UI-updating overrides are posted to the main looper through handler_,
 * while the loading and search overrides run on BackgroundExecutor under one shared serial key.
 */
package br.com.pritelin.ui.lojas;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.integration.service.mapper.grubster.GrubsterServiceMapper_;
import br.com.pritelin.preferences.RodapesPrefs_;
import br.com.pritelin.view.PritelinSearchBar;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlimentacaoFragment_
    extends AlimentacaoFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key that the builder writes and injectFragmentArguments_ reads back into
     * filtrarPorReserva.
     */
    public final static String FILTRAR_POR_RESERVA_ARG = "filtrarPorReserva";

    /**
     * Bundle key for the link field; the name of the constant and the stored key differ.
     */
    public final static String LINK_ARG = "EXTRA";
    /**
     * Collects the listeners registered during init_; notifyViewChanged on it is what triggers
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Listens only between onAttach and onDetach, for the two actions added to intentFilter1_, and
     * passes every match to receiveStore.
     */
    private final BroadcastReceiver receiveStoreReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            AlimentacaoFragment_.this.receiveStore();
        }

    }
    ;
    /**
     * Bound to the main looper, so runnables posted from background threads touch views on the UI
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier makes the registerOnViewChangedListener call inside
        // init_ land on onViewChangedNotifier_; the previous notifier is restored afterwards so
        // other registrations are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the injected fields and arguments are already set
        // when the superclass's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so widget lookups in
        // onViewChanged yield null outside that window.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to fragment_alimentacao only when the superclass supplies no view;
            // attachToRoot is false because the fragment manager adds the view to the container
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_alimentacao, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById stops resolving views from a destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        rodapesPrefs = new RodapesPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mGrubsterServiceMapper = GrubsterServiceMapper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated, so onViewChanged binds widgets once the view
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AlimentacaoFragment_.FragmentBuilder_ builder() {
        return new AlimentacaoFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may yield null if the layout lacks that id; listeners below are attached
        // only to views that were found.
        categorias = ((ListView) hasViews.findViewById(R.id.categorias));
        escolhaCategoria = ((LinearLayout) hasViews.findViewById(R.id.escolhaCategoria));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        lvAlimentacao = ((ListView) hasViews.findViewById(R.id.lvAlimentacao));
        campos = hasViews.findViewById(R.id.campos);
        filtros = ((LinearLayout) hasViews.findViewById(R.id.filtros));
        empty = hasViews.findViewById(R.id.empty);
        indicadorCategoria = ((ImageView) hasViews.findViewById(R.id.indicadorCategoria));
        tituloCategoria = ((TextView) hasViews.findViewById(R.id.tituloCategoria));
        adView = ((PublisherAdView) hasViews.findViewById(R.id.adView));
        filtroReserva = ((CheckBox) hasViews.findViewById(R.id.filtroReserva));
        layoutAd = ((LinearLayout) hasViews.findViewById(R.id.layoutAd));
        busca = ((PritelinSearchBar) hasViews.findViewById(R.id.busca));
        View view = hasViews.findViewById(R.id.botaoFecharAd);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlimentacaoFragment_.this.fecharAd();
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.layoutFiltroReserva);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlimentacaoFragment_.this.selecionarReserva();
                }

            }
            );
        }
        if (escolhaCategoria!= null) {
            escolhaCategoria.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlimentacaoFragment_.this.abrirFecharCategoria();
                }

            }
            );
        }
        if (categorias!= null) {
            categorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AlimentacaoFragment_.this.selecionaCategoria(position);
                }

            }
            );
        }
        // Called last, after every widget field and click listener is in place.
        carregarListaAlimentacao();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A key is copied only when present, so fields keep their superclass defaults if the
            // argument is absent or no arguments were set.
            if (args_.containsKey(FILTRAR_POR_RESERVA_ARG)) {
                filtrarPorReserva = args_.getBoolean(FILTRAR_POR_RESERVA_ARG);
            }
            if (args_.containsKey(LINK_ARG)) {
                link = args_.getString(LINK_ARG);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        intentFilter1_.addAction("ALREADY_HAVE_STORE");
        intentFilter1_.addAction("ALREADY_HAVE_STORE_IMAGE");
        // Uses the in-process LocalBroadcastManager, so only broadcasts sent through it within
        // this app reach the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiveStoreReceiver_, intentFilter1_);
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach, while getActivity still returns the host for the
        // LocalBroadcastManager lookup.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiveStoreReceiver_);
        super.onDetach();
    }

    @Override
    public void preencherCategorias(final List<String> categorias) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // The fragment may have been detached by the time the runnable runs; the update is
                // then skipped.
                if (getActivity()!= null) {
                    AlimentacaoFragment_.super.preencherCategorias(categorias);
                }
            }

        }
        );
    }

    @Override
    public void scrollToLojaId() {
        // Runs on the main thread 400 ms after the call, and only if the fragment is still
        // attached then.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    AlimentacaoFragment_.super.scrollToLojaId();
                }
            }

        }
        , 400);
    }

    @Override
    public void anuncioDoubleClick() {
        // Posted to the main thread with no attachment check, unlike preencherCategorias and
        // scrollToLojaId.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AlimentacaoFragment_.super.anuncioDoubleClick();
            }

        }
        );
    }

    @Override
    public void mostrarAlimentacao(final List<Loja> alimentacao) {
        // The list is handed to the superclass on the main thread without an attachment check.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AlimentacaoFragment_.super.mostrarAlimentacao(alimentacao);
            }

        }
        );
    }

    @Override
    public void carregarAlimentacao() {
        // Tasks sharing the serial key "ALIMENTACAO" run one at a time on the executor, so this
        // load and buscarAlimentacao do not overlap.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "ALIMENTACAO") {


            @Override
            public void execute() {
                try {
                    AlimentacaoFragment_.super.carregarAlimentacao();
                } catch (Throwable e) {
                    // Any Throwable from the background work goes to the default
                    // uncaught-exception handler along with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void buscarAlimentacao(final String text, final String categoria) {
        // Uses the same serial key as carregarAlimentacao, so a search queued behind a load runs
        // after it finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "ALIMENTACAO") {


            @Override
            public void execute() {
                try {
                    AlimentacaoFragment_.super.buscarAlimentacao(text, categoria);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Accumulates values in args and attaches them in build; for example,
     * builder().filtrarPorReserva(true).link(x).build() yields a fragment whose onCreate sets
     * filtrarPorReserva to true and link to x.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AlimentacaoFragment_.FragmentBuilder_, AlimentacaoFragment>
    {


        @Override
        public AlimentacaoFragment build() {
            AlimentacaoFragment_ fragment_ = new AlimentacaoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AlimentacaoFragment_.FragmentBuilder_ filtrarPorReserva(boolean filtrarPorReserva) {
            args.putBoolean(FILTRAR_POR_RESERVA_ARG, filtrarPorReserva);
            return this;
        }

        public AlimentacaoFragment_.FragmentBuilder_ link(String link) {
            args.putString(LINK_ARG, link);
            return this;
        }

    }

}
