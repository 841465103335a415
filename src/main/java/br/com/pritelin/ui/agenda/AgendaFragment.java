/*
 * Lists events page by page. init logs the screen, requests page 1 on a background thread and sets
 * up the footer ad. Each page arrives in adicionarLista on the UI thread: the first result creates
 * the adapter, later pages are appended, a new page 1 replaces the rows, and an empty page stops
 * endless loading. EndlessScrollListener asks for further pages through fetchData. Tapping an item
 * opens AgendaDetalhesActivity. The ad view is resumed, paused and destroyed along with the
 * fragment.
 */
package br.com.pritelin.ui.agenda;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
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
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.EndlessScrollListener;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_agenda)
public class AgendaFragment extends Fragment implements EndlessScrollListener.FetchDataListener {

    @ViewById
    ListView listAgenda;
    @ViewById
    ViewGroup layoutAd;
    @ViewById
    PublisherAdView adView;
    @ViewById
    TextView textEmpty;
    @ViewById
    ProgressBar progressBar;
    @Bean
    PritelinServiceMapper mPritelinServiceMapper;
    @Pref
    RodapesPrefs_ rodapesPrefs;

    @AfterViews
    void init() {
        AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(), getString(R.string.analytics_agenda));

        buscarConteudos(1);
        anuncioDoubleClick();
    }

    @UiThread
    void anuncioDoubleClick() {
        // The ad loads only while the exibirRodape preference is true; fecharAd stores false, so
        // once the user closes the ad it stays hidden on later visits.
        if (rodapesPrefs.exibirRodape().get()) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.setAdSizes(AdSize.BANNER);
            adView.setAdListener(new AdViewAdListener(layoutAd));
            adView.loadAd(adRequest);
        }
    }

    @Click
    void fecharAd() {
        // Hides the container, releases the ad and saves the choice so that anuncioDoubleClick
        // skips loading next time.
        layoutAd.setVisibility(View.GONE);
        adView.destroy();
        rodapesPrefs.exibirRodape().put(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming and pausing with the fragment lets the ad view stop its work while the screen
        // is hidden.
        adView.resume();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        adView.destroy();
        super.onDestroyView();
    }

    @Background
    public void buscarConteudos(Integer indice) {
        try {
            // The spinner appears only for page 1; later pages load behind the list. On failure it
            // is hidden again.
            showProgressBar(indice == 1);
            adicionarLista(mPritelinServiceMapper.buscarConteudo(TipoConteudo.EVENTOS, indice), indice);
        } catch (ConnectionException e) {
            showProgressBar(false);
        }
    }

    @UiThread
	void showProgressBar(boolean exibir) {
		progressBar.setVisibility(exibir ? View.VISIBLE : View.GONE);
	}

    @UiThread
    void adicionarLista(List<Conteudo> conteudo, int index) {
        // getActivity is null if the fragment was detached while the request ran; the result is
        // then dropped.
        if (getActivity() != null) {
	        showProgressBar(false);

            // With no adapter yet, the first result creates one even if it is empty, which lets
            // the empty view appear.
            if (listAgenda.getAdapter() != null) {
                // An empty page on an existing list means the server has nothing more, so endless
                // loading is switched off. For page 1 the old rows are cleared first, so a
                // repeated page 1 replaces them rather than duplicating them.
                if (!conteudo.isEmpty()) {
                    if (index == 1) {
                        ((AgendaAdapter) listAgenda.getAdapter()).clear();
                    }
                    ((AgendaAdapter) listAgenda.getAdapter()).addAll(conteudo);
                } else {
                    ((AgendaAdapter) listAgenda.getAdapter()).setHasMore(false);
                }
            } else {
                inicializarLista(conteudo);
            }
        }
    }

    private void inicializarLista(List<Conteudo> itens) {
        // The application context is used for inflation and strings, so the adapter holds no
        // reference to the activity.
        listAgenda.setAdapter(
                new AgendaAdapter(getActivity().getApplicationContext(),
                                  R.layout.agenda_list_item,
                                  itens));

        // The posted runnable runs after the current layout pass, so only rows from that first
        // pass get the reveal animation.
        listAgenda.post(new Runnable() {
            @Override
            public void run() {
                ((AgendaAdapter) listAgenda.getAdapter()).setInitialLayout(false);
            }
        });
        // The scroll listener calls fetchData with the next page number as the list nears its end.
        listAgenda.setOnScrollListener(new EndlessScrollListener(this));
        listAgenda.setEmptyView(textEmpty);
    }

    @ItemClick(R.id.listAgenda)
    void eventoSelecionado(Conteudo conteudo) {
        logAnalyticsEventAgenda(conteudo);
        // Passes the list's summary item; the details screen fetches the full record from its id.
        AgendaDetalhesActivity_.intent(this).conteudo(conteudo).start();
    }

    void logAnalyticsEventAgenda(Conteudo conteudo) {
        AnalyticsTracker.getInstance().trackEvent(
                getActivity().getApplication(),
                R.string.analytics_category_agenda,
                R.string.analytics_action_detalhes_agenda,
                conteudo.getTitulo(),
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
    }

    @Override
    public void fetchData(int nextPage) {
        // Runs the same background fetch used for page 1, now with the page index from the scroll
        // listener.
        buscarConteudos(nextPage);
    }
}
