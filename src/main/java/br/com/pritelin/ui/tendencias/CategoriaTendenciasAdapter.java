/*
 * Backs a pager with one page per category pair, whose first part is the content type to fetch and
 * whose second part is the page title. Each page is a two-column staggered RecyclerView whose
 * first page of content is fetched in the background when the page is created. The first result
 * installs a TendenciasAdapterNativeAds and an endless scroll listener, which fetches later pages
 * into the same grid. On a ConnectionException, both progress bars are hidden and the optional
 * listener is told. setCategorias must be called before the pager asks for a count or a page.
 */
package br.com.pritelin.ui.tendencias;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import br.com.pritelin.PritelinApp;
import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.toolbox.RecyclerItemAnimator;
import br.com.pritelin.ui.RecyclerEndlessScrollListener;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

@EBean
public class CategoriaTendenciasAdapter extends PagerAdapter {

    @RootContext
    Context mContext;

    @App
    PritelinApp mPritelinApp;

    @SystemService
    LayoutInflater mLayoutInflater;

    @Bean
    PritelinServiceMapper mServiceMapper;
    /**
     * This listener is optional; it is called only when it is not null.
     */
    private ConnectionListener connectionListener;

    /**
     * The list must be set before getCount, getPageTitle or instantiateItem run.
     */
    private List<Pair<TipoConteudo, String>> categorias;

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setCategorias(List<Pair<TipoConteudo, String>> categorias) {
        this.categorias = categorias;
    }

    @Override
    public int getCount() {
        return categorias.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key that instantiateItem returns is the page view itself.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categorias.get(position).second;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pagina_tendencias, container, false);
        RecyclerView gridView = (RecyclerView) itemView.findViewById(R.id.gridTendencias);
        gridView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        gridView.setItemAnimator(new RecyclerItemAnimator());

        // The fetch starts before the view is added to the container; its result finds the grid
        // again through itemView.
        buscarConteudos(itemView, categorias.get(position), 1);
        container.addView(itemView);
        // This return value is the key that isViewFromObject and destroyItem receive.
        return itemView;
    }

    @Background
    void buscarConteudos(View itemView, Pair<TipoConteudo, String> tipoConteudo, Integer indice) {
        try {
            // The grid's page index goes to the service along with the category type; the same
            // method serves both the first load and later scroll loads.
            preencherLista(itemView, tipoConteudo, mServiceMapper.buscarConteudo(tipoConteudo.first, indice));
        } catch (ConnectionException e) {
            semConexao(itemView);
        }
    }

    @UiThread
    void semConexao(View itemView) {
        // Both bars are looked up by id and hidden only when found, so a missing bar doesn't stop
        // the listener call.
        ProgressBar progressBarInicial = (ProgressBar) itemView.findViewById(R.id.loadingFirst);
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.loadingMore);
        if (progressBarInicial != null) {
            progressBarInicial.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (connectionListener != null) {
            connectionListener.onConnectionError();
        }
    }

    @UiThread
    void preencherLista(final View itemView, final Pair<TipoConteudo, String> tipoConteudo, List<Conteudo> lista) {
        RecyclerView gridView = (RecyclerView) itemView.findViewById(R.id.gridTendencias);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.loadingMore);
        final ProgressBar progressBarInicial = (ProgressBar) itemView.findViewById(R.id.loadingFirst);
        // Both bars are hidden after each page arrives, and also after the first one.
        progressBar.setVisibility(View.GONE);
        progressBarInicial.setVisibility(View.GONE);
        // A grid with no adapter yet is getting its first page, so the scroll listener and the
        // adapter are created only once per grid.
        if (gridView.getAdapter() == null) {
            gridView.setOnScrollListener(new RecyclerEndlessScrollListener(new RecyclerEndlessScrollListener.FetchDataListener() {
                @Override
                public void fetchData(int page) {
                    // loadingMore stays visible until preencherLista or semConexao hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    buscarConteudos(itemView, tipoConteudo, page);
                    Log.d("Fetch", String.valueOf(page));
                }
            }));

            // The grid adapter receives the category type and title, then takes the first page.
            TendenciasAdapterNativeAds tendenciasAdapter = new TendenciasAdapterNativeAds(mContext, tipoConteudo.first, tipoConteudo.second);
            gridView.setAdapter(tendenciasAdapter);
            tendenciasAdapter.addAll(lista);
        } else {
            TendenciasAdapterNativeAds adapter = (TendenciasAdapterNativeAds) gridView.getAdapter();
            adapter.addAll(lista);
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This removes the same view that instantiateItem added and returned.
        container.removeView((ViewGroup) object);
    }

}
