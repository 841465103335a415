/*
 * Lists video content fetched from a server in pages. The first item appears above the list as a
 * header with an embedded YouTube player, and the rest become rows of a ViewsAdapter. Fetches run
 * on a background thread and hand their results to UI-thread methods; the endless scroll listener
 * requests further pages through fetchData. A dismissible banner ad is shown while a preference
 * allows it, and its lifecycle follows the fragment's resume, pause and destroy. The player's
 * fullscreen state lets a back press leave fullscreen first, and the player fragment is removed on
 * pause.
 */
package br.com.pritelin.ui.views;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.preferences.RodapesPrefs_;
import br.com.pritelin.toolbox.AdViewAdListener;
import br.com.pritelin.ui.BaseYouTubeActivity;
import br.com.pritelin.ui.EndlessScrollListener;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_views)
public class ViewsFragment extends Fragment implements BackListener, EndlessScrollListener.FetchDataListener, YouTubePlayer.OnFullscreenListener {

    @StringRes(R.string.google_maps_youtube_key) String youtubeKey;

    @Bean PritelinServiceMapper mPritelinServiceMapper;

    @ViewById ListView listViews;
    @ViewById ProgressBar progressBar;
    @Pref RodapesPrefs_ rodapesPrefs;
    @ViewById LinearLayout layoutAd;
    @ViewById PublisherAdView adView;

    /**
     * The first item of the first page; both the header title and the header's share button read
     * it.
     */
    private Conteudo mConteudo;
    /**
     * Set by the player's fullscreen callback and read by onBackPressed.
     */
    private boolean bFullScreen;
    /**
     * Stays null until player initialisation succeeds.
     */
    private YouTubePlayer mYouTubePlayer;
    private YouTubePlayerSupportFragment youtubeFragment;

    /**
     * Page numbering starts at 1, and page 1 decides whether the list is created or reset.
     */
    @AfterViews void init() {
        listViews.setOnScrollListener(new EndlessScrollListener(this));
        buscarConteudos(1);
        anuncioDoubleClick();
    }

    @UiThread void anuncioDoubleClick() {
        // The preference is stored as false when the user closes the ad, so the banner is not
        // loaded on later visits.
        if (rodapesPrefs.exibirRodape().get()) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.setAdSizes(AdSize.BANNER);
            adView.setAdListener(new AdViewAdListener(layoutAd));
            adView.loadAd(adRequest);
        }
    }

    /**
     * Hides and releases the ad, then persists the choice so anuncioDoubleClick skips loading from
     * then on.
     */
    @Click(R.id.btFecharAd) void fecharAd() {
        layoutAd.setVisibility(View.GONE);
        adView.destroy();
        rodapesPrefs.exibirRodape().put(false);

    }

    @Background public void buscarConteudos(Integer indice) { // busca a lista do servidor
        List<Conteudo> conteudos;
        try {
            // The spinner is shown only while page 1 loads; any later page hides it.
            showProgressBar(indice == 1);
            conteudos = mPritelinServiceMapper.buscarConteudo(TipoConteudo.VIEWS, indice);
            adicionarLista(conteudos, indice);
        } catch (ConnectionException e) { // ignora
            showProgressBar(false);
        }
    }

    @UiThread void showProgressBar(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing once the fragment is detached, since a background result can arrive after that.
     */
    @UiThread void adicionarLista(List<Conteudo> conteudo, int index) { // atualiza a lista
        if (getActivity() != null) {
            showProgressBar(false);
            // With no adapter yet, a non-empty page builds the list, while an empty page leaves
            // the list without an adapter.
            if (listViews.getAdapter() == null) { // inicializa a lista
                if (!conteudo.isEmpty()) {
                    inicializarLista(conteudo);
                }
            } else if (!conteudo.isEmpty()) {
                // Once the adapter exists, page 1 clears the rows before adding, other pages
                // append, and an empty page calls setHasMore(false). The adapter is reached
                // through HeaderViewListAdapter because adding a header wraps it.
                if (index == 1) {
                    ((ViewsAdapter) ((HeaderViewListAdapter) listViews.getAdapter()).getWrappedAdapter()).clear();
                }
                ((ViewsAdapter) ((HeaderViewListAdapter) listViews.getAdapter()).getWrappedAdapter()).addAll(conteudo);
            } else { // servidor já não tem mais conteúdo para mostrar
                ((ViewsAdapter) ((HeaderViewListAdapter) listViews.getAdapter()).getWrappedAdapter()).setHasMore(false);
            }
        }
    }

    private void inicializarLista(List<Conteudo> conteudo) {
        // The first item moves to the header and is removed so it is not repeated as a row, which
        // requires the list passed in to be mutable.
        mConteudo = conteudo.get(0);
        conteudo.remove(0);

        // insere o topo
        View topo = getActivity().getLayoutInflater().inflate(R.layout.views_list_header, null);
        // The header is added before setAdapter, which older ListView versions require, and the
        // adapter then gets wrapped in a HeaderViewListAdapter.
        listViews.addHeaderView(topo);

        // Rows inflate views_list_item and get the application context.
        listViews.setAdapter(new ViewsAdapter(getActivity().getApplicationContext(), R.layout.views_list_header, R.layout.views_list_item, conteudo));

        // Não mostra o layout inicial depois que o layout já foi carregado.
        listViews.post(new Runnable() {

            @Override
            public void run() {
                ((ViewsAdapter) ((HeaderViewListAdapter) listViews.getAdapter()).getWrappedAdapter()).setInitialLayout(false);
            }
        });

        ((TextView) topo.findViewById(R.id.titulo)).setText(mConteudo.getTitulo());

        topo.findViewById(R.id.compartilhar).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, mConteudo.getVideo());
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.compartilhar_com)));

            }
        });

        // Looks up the embedded player by id; onPause later removes that fragment from the
        // activity's fragment manager.
        youtubeFragment = (YouTubePlayerSupportFragment) getFragmentManager().findFragmentById(R.id.youtubeFragment);
        inicializarViewYoutube(mConteudo);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Tapping a row opens the standalone player at 0 ms with autoplay on and lightbox mode off.
     */
    @ItemClick(R.id.listViews) void viewSelecionada(Conteudo conteudo) {
        Intent it = YouTubeStandalonePlayer.createVideoIntent(getActivity(), youtubeKey, BaseYouTubeActivity.parseYoutubeVideoId(conteudo.getVideo()), 0, true, false);
        startActivity(it);
    }

    /**
     * Initialises the embedded player asynchronously. On success it registers this fragment for
     * fullscreen changes and keeps the player for onBackPressed. It cues the video without playing
     * it, unless the player was restored, in which case the player's earlier state stands. Failure
     * is ignored, leaving mYouTubePlayer null.
     */
    private void inicializarViewYoutube(final Conteudo conteudo) {
        youtubeFragment.initialize(youtubeKey, new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                youTubePlayer.setOnFullscreenListener(ViewsFragment.this);
                mYouTubePlayer = youTubePlayer;
                if (!wasRestored) {
                    youTubePlayer.cueVideo(BaseYouTubeActivity.parseYoutubeVideoId(conteudo.getVideo()));
                }
            }

            @Override public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) { }
        });
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        bFullScreen = fullscreen;
    }

    @Override
    public boolean onBackPressed() {
        if (bFullScreen) {
            mYouTubePlayer.setFullscreen(false);
            return true;
        }
        return false;
    }

    @Override
    public void fetchData(int nextItem) {
        Log.d("Fetch", String.valueOf(nextItem));
        // The listener's value plus one becomes the requested page, so 1 asks for page 2, since
        // init already loaded page 1.
        buscarConteudos(nextItem + 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad view's lifecycle follows the fragment: resume here, pause in onPause and destroy
        // in onDestroyView.
        adView.resume();
    }

    @Override
    public void onDestroyView() {
        adView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
        // On every pause, the embedded player fragment is removed from the activity's fragment
        // manager. commitAllowingStateLoss avoids an exception if the activity state was already
        // saved.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment fragment = (fm.findFragmentById(R.id.youtubeFragment));
        FragmentTransaction ft = fm.beginTransaction();
        if(fragment != null){
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }
}
