/*
 * Subclass of LojasAlimentacaoFragment that provides the lifecycle wiring around it. It inflates
 * the layout, binds views and click handlers once the view exists, copies fragment arguments into
 * fields, and registers a local broadcast receiver while attached. onCreate installs this
 * fragment's OnViewChangedNotifier around init_, so the listener registered there belongs to this
 * instance. onViewCreated later fires that notifier, which calls onViewChanged. The overridden
 * methods re-route superclass calls to a thread: some are posted to a main-looper Handler, others
 * run on BackgroundExecutor, which hands any Throwable to the default uncaught-exception handler.
 * FragmentBuilder_ creates instances with their argument bundle.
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
import br.com.pritelin.preferences.SyncPrefs_;
import br.com.pritelin.view.PritelinSearchBar;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LojasAlimentacaoFragment_
    extends LojasAlimentacaoFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys that injectFragmentArguments_ reads and FragmentBuilder_ writes; the builder's
     * link() writes the literal "EXTRA", which equals LINK_ARG, so the two stay in step.
     */
    public final static String LINK_ARG = "EXTRA";
    public final static String FILTRAR_POR_RESERVA_ARG = "filtrarPorReserva";
    /**
     * Holds the listeners registered during init_ and is fired from onViewCreated each time a view
     * is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Empty until onAttach adds the two store actions that the receiver below listens for.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Root view of the fragment; it is null before onCreateView and after onDestroyView, so
     * findViewById returns null then instead of searching a stale tree.
     */
    private View contentView_;
    /**
     * Either store action triggers receiveStore, with no look at the intent's extras.
     */
    private final BroadcastReceiver receiveStoreReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            receiveStore();
        }

    }
    ;
    /**
     * Bound to the main looper, so runnables posted from any thread, background tasks included,
     * run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener inside init_ attach to this fragment's
        // notifier, and the previous notifier is restored afterwards. init_ runs before
        // super.onCreate, so prefs, arguments and the mapper are already set when the superclass's
        // onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * HasViews lookup used by onViewChanged; it searches only inside contentView_.
     */
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins. Otherwise the alimentacao layout is inflated
        // with attachToRoot false, because the fragment manager adds the returned view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_lojas_alimentacao, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView so that later lookups get null instead of views from
        // the destroyed layout.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Sets fields that need an Activity, which is why it runs from onCreate rather than the
     * constructor; argument injection happens here, before any view exists.
     */
    private void init_(Bundle savedInstanceState) {
        syncPrefs = new SyncPrefs_(getActivity());
        rodapesPrefs = new RodapesPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mGrubsterServiceMapper = GrubsterServiceMapper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated so the view tree is complete; this is what runs
        // onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LojasAlimentacaoFragment_.FragmentBuilder_ builder() {
        return new LojasAlimentacaoFragment_.FragmentBuilder_();
    }

    /**
     * Binds every view field by id, then attaches listeners only to views the layout actually
     * contains. carregarListaAlimentacao is called last, once all fields are set; calling it
     * earlier would reach views that are still unbound.
     */
    public void onViewChanged(HasViews hasViews) {
        busca = ((PritelinSearchBar) hasViews.findViewById(R.id.busca));
        adView = ((PublisherAdView) hasViews.findViewById(R.id.adView));
        restauranteTipo = hasViews.findViewById(R.id.restauranteTipo);
        indicadorLojaSegmento = ((ImageView) hasViews.findViewById(R.id.indicadorLojaSegmento));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        tituloSegmento = ((TextView) hasViews.findViewById(R.id.tituloSegmento));
        lojaSegmento = hasViews.findViewById(R.id.lojaSegmento);
        layoutAd = ((LinearLayout) hasViews.findViewById(R.id.layoutAd));
        indicadorRestauranteTipo = ((ImageView) hasViews.findViewById(R.id.indicadorRestauranteTipo));
        filtros = ((LinearLayout) hasViews.findViewById(R.id.filtros));
        filtroReserva = ((CheckBox) hasViews.findViewById(R.id.filtroReserva));
        empty = hasViews.findViewById(R.id.empty);
        filtroLojas = ((ListView) hasViews.findViewById(R.id.filtroLojas));
        filtroRestaurantes = ((ListView) hasViews.findViewById(R.id.filtroRestaurantes));
        lojas = ((ListView) hasViews.findViewById(R.id.lojas));
        campos = hasViews.findViewById(R.id.campos);
        tituloRestaurante = ((TextView) hasViews.findViewById(R.id.tituloRestaurante));
        // botaoFecharAd and layoutFiltroReserva are only given listeners and are not stored in
        // fields.
        View view_fecharAd = hasViews.findViewById(R.id.botaoFecharAd);
        if (view_fecharAd!= null) {
            view_fecharAd.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    LojasAlimentacaoFragment_.this.fecharAd();
                }

            }
            );
        }
        if (restauranteTipo!= null) {
            restauranteTipo.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    LojasAlimentacaoFragment_.this.clickRestauranteTipo();
                }

            }
            );
        }
        if (lojaSegmento!= null) {
            lojaSegmento.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    LojasAlimentacaoFragment_.this.clickLojaSegmento();
                }

            }
            );
        }
        View view_selecionarReserva = hasViews.findViewById(R.id.layoutFiltroReserva);
        if (view_selecionarReserva!= null) {
            view_selecionarReserva.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    LojasAlimentacaoFragment_.this.selecionarReserva();
                }

            }
            );
        }
        // The two filter lists forward only the clicked position; the superclass methods resolve
        // it to an item.
        if (filtroRestaurantes!= null) {
            filtroRestaurantes.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @SuppressWarnings("unchecked")
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LojasAlimentacaoFragment_.this.selecionarRestaurante(position);
                }

            }
            );
        }
        if (filtroLojas!= null) {
            filtroLojas.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @SuppressWarnings("unchecked")
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LojasAlimentacaoFragment_.this.selecionarLoja(position);
                }

            }
            );
        }
        carregarListaAlimentacao();
    }

    /**
     * If there is no bundle, or a key is absent, the field keeps its default, so filtrarPorReserva
     * stays false and link stays as initialised.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(LINK_ARG)) {
                link = args_.getString(LINK_ARG);
            }
            if (args_.containsKey(FILTRAR_POR_RESERVA_ARG)) {
                filtrarPorReserva = args_.getBoolean(FILTRAR_POR_RESERVA_ARG);
            }
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
        // process reach receiveStore.
        intentFilter1_.addAction("ALREADY_HAVE_STORE");
        intentFilter1_.addAction("ALREADY_HAVE_STORE_IMAGE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiveStoreReceiver_, intentFilter1_);
    }

    public void onDetach() {
        // Unregistered before super.onDetach, while getActivity() still returns the host.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiveStoreReceiver_);
        super.onDetach();
    }

    @Override
    public void scrollToLojaId() {
        // Runs the superclass scroll 400 ms later on the UI thread, and skips it if the fragment
        // has been detached by then.
        handler_.postDelayed(new Runnable() {


            public void run() {
                if (getActivity()!= null) {
                    LojasAlimentacaoFragment_.super.scrollToLojaId();
                }
            }

        }
        , 400L);
    }

    @Override
    public void preencherFiltrosRestaurantes(final ListView view, final List<String> categorias) {
        // Posted so that a caller on a background thread can fill the list safely; the attachment
        // check drops the update if the fragment left its activity in the meantime.
        handler_.post(new Runnable() {


            public void run() {
                if (getActivity()!= null) {
                    LojasAlimentacaoFragment_.super.preencherFiltrosRestaurantes(view, categorias);
                }
            }

        }
        );
    }

    @Override
    public void preencherFiltrosLojas(final ListView view, final List<String> categorias) {
        handler_.post(new Runnable() {


            public void run() {
                if (getActivity()!= null) {
                    LojasAlimentacaoFragment_.super.preencherFiltrosLojas(view, categorias);
                }
            }

        }
        );
    }

    @Override
    public void updateItems(final List<Loja> stores) {
        // This post and the three that follow forward to the superclass without checking
        // getActivity() first.
        handler_.post(new Runnable() {


            public void run() {
                LojasAlimentacaoFragment_.super.updateItems(stores);
            }

        }
        );
    }

    @Override
    public void mostrarLojas(final List<Loja> alimentacao) {
        handler_.post(new Runnable() {


            public void run() {
                LojasAlimentacaoFragment_.super.mostrarLojas(alimentacao);
            }

        }
        );
    }

    @Override
    public void anuncioDoubleClick() {
        handler_.post(new Runnable() {


            public void run() {
                LojasAlimentacaoFragment_.super.anuncioDoubleClick();
            }

        }
        );
    }

    @Override
    public void abrirFecharRestauranteTipo() {
        handler_.post(new Runnable() {


            public void run() {
                LojasAlimentacaoFragment_.super.abrirFecharRestauranteTipo();
            }

        }
        );
    }

    @Override
    public void abrirFecharLojaSegmento() {
        handler_.post(new Runnable() {


            public void run() {
                LojasAlimentacaoFragment_.super.abrirFecharLojaSegmento();
            }

        }
        );
    }

    @Override
    public void atualizarListView() {
        // Runs off the UI thread; a Throwable is passed to the default uncaught-exception handler
        // rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LojasAlimentacaoFragment_.super.atualizarListView();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void buscarLoja(final String text, final String categoria) {
        // The serial "ALIMENTACAO" makes BackgroundExecutor run these searches one after another
        // in the order they were submitted, so rapid text changes queue up rather than overlap.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "ALIMENTACAO") {


            public void execute() {
                try {
                    LojasAlimentacaoFragment_.super.buscarLoja(text, categoria);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void carregarInformacoes() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    LojasAlimentacaoFragment_.super.carregarInformacoes();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * build() always creates the subclass, so every instance gets this wiring, and returns it as
     * the superclass type; args is the bundle kept by FragmentBuilder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<LojasAlimentacaoFragment_.FragmentBuilder_, LojasAlimentacaoFragment>
    {


        @Override
        public LojasAlimentacaoFragment build() {
            LojasAlimentacaoFragment_ fragment_ = new LojasAlimentacaoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public LojasAlimentacaoFragment_.FragmentBuilder_ link(String link) {
            args.putString("EXTRA", link);
            return this;
        }

        public LojasAlimentacaoFragment_.FragmentBuilder_ filtrarPorReserva(boolean filtrarPorReserva) {
            args.putBoolean(FILTRAR_POR_RESERVA_ARG, filtrarPorReserva);
            return this;
        }

    }

}
