/*
 * Extends LojasFragment to bind its views, click handlers, link argument and preferences, and to
 * move several of its methods onto the main thread or a background executor. onCreate swaps in its
 * own notifier while init_ registers this fragment. onViewCreated then fires onViewChanged, which
 * looks up views in the inflated content view, attaches listeners and starts loading the store
 * list. Store searches run on BackgroundExecutor, while list-filling methods are posted to a
 * main-looper handler and skipped once no activity is attached. A local broadcast receiver, live
 * from onAttach to onDetach, calls receiveStore on two actions, and builder() is the way to create
 * instances carrying the link argument.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.loja.Origem;
import br.com.pritelin.preferences.RodapesPrefs_;
import br.com.pritelin.view.PritelinSearchBar;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LojasFragment_
    extends LojasFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the link argument; FragmentBuilder_.link writes it and
     * injectFragmentArguments_ reads it back.
     */
    public final static String LINK_ARG = "EXTRA";

    /**
     * Root view of the fragment; it is null before onCreateView and after onDestroyView, and in
     * those windows findViewById returns null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Starts empty; onAttach adds the two store actions before registering the receiver with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver receiveStoreReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            receiveStore();
        }

    };

    /**
     * Bound to the main looper, so posted runnables run on the UI thread no matter which thread
     * calls the overridden methods.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that the listener registration inside init_ lands on
        // this fragment's own notifier; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so rodapesPrefs and link are already set when the superclass
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; only when it returns null is fragment_lojas
        // inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_lojas, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        rodapesPrefs = new RodapesPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after super.onViewCreated has finished, with this fragment as
        // the view source backed by contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        adView = (PublisherAdView) hasViews.findViewById(R.id.adView);
        categorias = (ListView) hasViews.findViewById(R.id.categorias);
        progressBar = (ProgressBar) hasViews.findViewById(R.id.progressBar);
        origens = (ListView) hasViews.findViewById(R.id.origens);
        empty = hasViews.findViewById(R.id.empty);
        lvLojas = (ListView) hasViews.findViewById(R.id.lvLojas);
        tituloCategoria = (TextView) hasViews.findViewById(R.id.tituloCategoria);
        escolhaOrigem = hasViews.findViewById(R.id.escolhaOrigem);
        filtros = (LinearLayout) hasViews.findViewById(R.id.filtros);
        indicadorCategoria = (ImageView) hasViews.findViewById(R.id.indicadorCategoria);
        escolhaCategoria = hasViews.findViewById(R.id.escolhaCategoria);
        indicadorOrigem = (ImageView) hasViews.findViewById(R.id.indicadorOrigem);
        layoutAd = (LinearLayout) hasViews.findViewById(R.id.layoutAd);
        campos = hasViews.findViewById(R.id.campos);
        tituloOrigem = (TextView) hasViews.findViewById(R.id.tituloOrigem);
        busca = (PritelinSearchBar) hasViews.findViewById(R.id.busca);
        {
            // This close-ad button has no field of its own and is only looked up to attach the
            // click handler.
            View view = hasViews.findViewById(R.id.botaoFecharAd);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        fecharAd();
                    }

                }
                );
            }
        }
        if (escolhaOrigem!= null) {
            escolhaOrigem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    abrirFecharOrigem(view);
                }

            }
            );
        }
        if (escolhaCategoria!= null) {
            escolhaCategoria.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    abrirFecharCategoria(view);
                }

            }
            );
        }
        if (categorias!= null) {
            // Only the clicked row position is passed on; the view and row id are ignored.
            categorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selecionaCategoria(position);
                }

            }
            );
        }
        if (origens!= null) {
            origens.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selecionaOrigem(position);
                }

            }
            );
        }
        carregarListaLojas();
    }

    /**
     * link keeps its previous value when there are no arguments or the bundle lacks the EXTRA key.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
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
        // getActivity() is used here after super.onAttach, so the receiver is registered with that
        // activity's LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiveStoreReceiver_, intentFilter1_);
    }

    @Override
    public void onDetach() {
        // Unregistered before super.onDetach, while getActivity() still returns the activity used
        // for registration.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiveStoreReceiver_);
        super.onDetach();
    }

    @Override
    public void scrollToLojaId() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    LojasFragment_.super.scrollToLojaId();
                }
            }

        }
        , 400);
    }

    @Override
    public void preencherCategorias(final List<String> categorias) {
        // Lets callers on any thread fill the category list; the list is captured as given and
        // applied later on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    LojasFragment_.super.preencherCategorias(categorias);
                }
            }

        }
        );
    }

    @Override
    public void preencherOrigens() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    LojasFragment_.super.preencherOrigens();
                }
            }

        }
        );
    }

    @Override
    public void mostrarLojas(final List<Loja> lojas) {
        // Like the category and origin updates, this is dropped once the fragment is detached.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    LojasFragment_.super.mostrarLojas(lojas);
                }
            }

        }
        );
    }

    @Override
    public void anuncioDoubleClick() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                LojasFragment_.super.anuncioDoubleClick();
            }

        }
        );
    }

    @Override
    public void buscarLojasDB() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LojasFragment_.super.buscarLojasDB();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void buscarLoja(final String texto, final String categoria, final Origem origem) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LojasFragment_.super.buscarLoja(texto, categoria, origem);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * build() creates a LojasFragment_ and hands it the accumulated args bundle, so arguments must
     * be set before build is called.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LojasFragment> {


        @Override
        public LojasFragment build() {
            LojasFragment_ fragment_ = new LojasFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder itself so calls can be chained, as in builder().link(x).build().
         */
        public FragmentBuilder_ link(String link) {
            args.putString(LojasFragment_.LINK_ARG, link);
            return this;
        }

    }

}
