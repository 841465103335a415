/*
 * Subclass used in place of CinemaFragment that does the wiring its annotations declare. During
 * onCreate it reads the preferences and the store id. onViewCreated then binds the view fields and
 * click handlers and calls init. It registers the ALREADY_HAVE_CINEMA receiver between attach and
 * detach, posts the UI-thread methods to the main looper and runs obterFilmes on
 * BackgroundExecutor. Instances come from builder().
 */
package br.com.pritelin.ui.cinema;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.pritelin.R;
import br.com.pritelin.bean.cinema.Filme;
import br.com.pritelin.preferences.RodapesPrefs_;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Date;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CinemaFragment_
    extends CinemaFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final IntentFilter intentFilter = new IntentFilter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ runs, so registerOnViewChangedListener
        // attaches this fragment to its own notifier and not to an outer one. The previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CinemaFragment_.FragmentBuilder_ builder() {
        return new CinemaFragment_.FragmentBuilder_();
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent returns no view, the fragment_cinema layout is inflated without attaching
        // it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_cinema, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so findViewById returns null from here on.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // These fields are filled before any view exists, so init and loadScreen can read them.
        rodapesPrefs = new RodapesPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        idLojaCinema = getActivity().getResources().getString(R.string.id_loja_cinema);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once for each created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are looked up by id; a missing id leaves the field null.
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        filmes = ((ListView) hasViews.findViewById(R.id.filmes));
        datas = ((RecyclerView) hasViews.findViewById(R.id.datas));
        tracarRota = hasViews.findViewById(R.id.tracarRota);
        layoutAd = ((LinearLayout) hasViews.findViewById(R.id.layoutAd));
        adView = ((PublisherAdView) hasViews.findViewById(R.id.adView));
        empty = hasViews.findViewById(R.id.empty);
        {
            // Each click handler is attached only when its view exists.
            View view = hasViews.findViewById(R.id.botaoFecharAd);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CinemaFragment_.this.fecharAd();
                    }

                });
            }
        }
        if (tracarRota!= null) {
            tracarRota.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CinemaFragment_.this.tracarRota();
                }

            });
        }
        // init runs last, after every field it uses has been bound.
        init();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The receiver is registered with LocalBroadcastManager, so it hears only broadcasts sent
        // inside the app, and only between onAttach and onDetach.
        intentFilter.addAction("ALREADY_HAVE_CINEMA");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiveStoreReceiver_, intentFilter);
    }

    @Override
    public void onDetach() {
        // Unregistered before super.onDetach, while getActivity still returns the activity.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiveStoreReceiver_);
        super.onDetach();
    }

    private final BroadcastReceiver receiveStoreReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            CinemaFragment_.this.receiveStore();
        }
    };

    public static class FragmentBuilder_
        extends FragmentBuilder<CinemaFragment_.FragmentBuilder_, CinemaFragment>
    {


        @Override
        public CinemaFragment build() {
            // Returns a new CinemaFragment_ carrying the builder's arguments.
            CinemaFragment_ fragment_ = new CinemaFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    /**
     * Bound to the main looper, so posted methods run on the UI thread even when called from the
     * background task.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void listaFilmes(final List<Filme> filmes, final String data) {
        // Skipped if the fragment has lost its activity before the post runs, as when a background
        // load finishes after detach.
        handler_.post(new Runnable() {


            public void run() {
                if (getActivity()!= null) {
                    CinemaFragment_.super.listaFilmes(filmes, data);
                }
            }

        });
    }

    @Override
    public void loadScreen() {
        // Always posted, even when already on the UI thread, so the call returns before the work
        // runs; the same holds for anuncioDoubleClick and showProgress.
        handler_.post(new Runnable() {


            public void run() {
                CinemaFragment_.super.loadScreen();
            }

        });
    }

    @Override
    public void anuncioDoubleClick() {
        handler_.post(new Runnable() {


            public void run() {
                CinemaFragment_.super.anuncioDoubleClick();
            }

        });
    }

    @Override
    public void showProgress(final boolean showProgress) {
        handler_.post(new Runnable() {


            public void run() {
                CinemaFragment_.super.showProgress(showProgress);
            }

        });
    }

    @Override
    public void obterFilmes(final Date data) {
        // The parent obterFilmes runs on a BackgroundExecutor thread, and any throwable is handed
        // to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    CinemaFragment_.super.obterFilmes(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
