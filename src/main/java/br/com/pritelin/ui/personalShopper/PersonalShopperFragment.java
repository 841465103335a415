package br.com.pritelin.ui.personalShopper;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ProgressBar;

import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.ui.RecyclerEndlessScrollListener;
import br.com.pritelin.ui.tendencias.TendenciasAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Personal shopper contents in the two-column grid of a trends page, loaded in pages; a tap opens
 * the trends detail titled PERSONAL SHOPPER.
 */
@EFragment(R.layout.pagina_tendencias)
public class PersonalShopperFragment extends Fragment implements RecyclerEndlessScrollListener.FetchDataListener {

    private static final String TITULO = "PERSONAL SHOPPER";

    @ViewById
    RecyclerView gridTendencias;

    @ViewById
    ProgressBar loadingFirst;

    @ViewById
    ProgressBar loadingMore;

    @Bean
    PritelinServiceMapper mServiceMapper;

    @AfterViews
    void init() {
        gridTendencias.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        buscarConteudos(1);
    }

    /**
     * Page 1 (first load or the main screen's reload when the connection returns) starts the grid
     * anew; later pages are appended.
     */
    @Background
    public void buscarConteudos(int indice) {
        try {
            adicionarLista(mServiceMapper.buscarConteudo(TipoConteudo.PERSONAL_SHOPPER, indice), indice);
        } catch (ConnectionException e) {
            esconderProgresso();
        }
    }

    @IgnoredWhenDetached
    @UiThread
    void esconderProgresso() {
        loadingFirst.setVisibility(View.GONE);
        loadingMore.setVisibility(View.GONE);
    }

    @IgnoredWhenDetached
    @UiThread
    void adicionarLista(List<Conteudo> conteudos, int indice) {
        esconderProgresso();
        if (indice == 1 || gridTendencias.getAdapter() == null) {
            // filled before it is set, so the grid lays out the new list whole
            TendenciasAdapter adapter = new TendenciasAdapter(getActivity(), TipoConteudo.PERSONAL_SHOPPER, TITULO);
            adapter.addAll(conteudos);
            gridTendencias.setAdapter(adapter);
            gridTendencias.setOnScrollListener(new RecyclerEndlessScrollListener(this));
        } else {
            ((TendenciasAdapter) gridTendencias.getAdapter()).addAll(conteudos);
        }
    }

    @Override
    public void fetchData(int pagina) {
        loadingMore.setVisibility(View.VISIBLE);
        // The grid's count includes the ad row when it shows; the next page starts after the
        // contents alone.
        buscarConteudos(((TendenciasAdapter) gridTendencias.getAdapter()).getQuantidadeConteudos() + 1);
    }
}
