/*
 * Shows the theatre contents as a paged list that grows while scrolling. Page 1 is requested when
 * the views are ready, and each page is fetched in the background and handed to the UI thread. The
 * first result creates the adapter, the scroll listener, and the empty view. Later pages are
 * appended, an empty page marks the end of the list, and a fresh page 1 clears the list first.
 * Tapping a row opens the detail activity with that content.
 */
package br.com.pritelin.ui.teatro;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.ui.EndlessScrollListener;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_teatro)
public class TeatroFragment extends Fragment implements EndlessScrollListener.FetchDataListener {

    @Bean
    PritelinServiceMapper mPritelinServiceMapper;

    @ViewById
    ListView listTeatro;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    TextView textEmpty;

    @ViewById
    ViewGroup layoutAd;

    @AfterViews
    void init(){
        // Page numbering starts at 1.
        buscarConteudos(1);
    }

    @Background
    public void buscarConteudos(Integer indice) {
        try {
            // A ConnectionException is ignored, so the list and the progress bar stay as they
            // were.
            adicionarLista(mPritelinServiceMapper.buscarConteudoTeatro(indice), indice);
        } catch (ConnectionException e) {
            //Sem conexão não faz nada.
        }
    }

    @UiThread
    void adicionarLista(List<Conteudo> lista, int indice) {
        // The fragment may already be detached when a background fetch returns; then the result is
        // dropped.
        if (getActivity() == null)
            return;
        // An adapter already set means this is a later page or a reload, not the first result.
        if (listTeatro.getAdapter() != null) {
            if (!lista.isEmpty()){
                // page 1 again (the main screen's reload) starts the list anew
                if (indice == 1) {
                    ((TeatroAdapter) listTeatro.getAdapter()).clear();
                }
                ((TeatroAdapter) listTeatro.getAdapter()).addAll(lista);
            }
            else {
                ((TeatroAdapter) listTeatro.getAdapter()).setHasMore(false);
            }
        } else {
            // The first result creates the adapter even when it is empty, so the empty view can
            // show textEmpty.
            inicializarLista(lista);
        }
    }

    /**
     * Método responsavel por inicializar a lista de conteudo.
     * @param lista - Lista de conteudo
     */
    private void inicializarLista(List<Conteudo> lista) {
        listTeatro.setAdapter(new TeatroAdapter(getActivity().getApplicationContext(), R.layout.teatro_list_item, lista));
        // The post runs after the current layout pass, so only the first rows drawn get the
        // fade-in animation.
        listTeatro.post(new Runnable() {
            @Override
            public void run() {
                ((TeatroAdapter) listTeatro.getAdapter()).setInitialLayout(false);
            }
        });
        // The listener calls fetchData with the next page number as the user nears the end of the
        // list.
        listTeatro.setOnScrollListener(new EndlessScrollListener(this));
        progressBar.setVisibility(View.GONE);
        listTeatro.setEmptyView(textEmpty);
    }

    @ItemClick(R.id.listTeatro)
    void eventoSelecionado(Conteudo conteudo){
        // The generated intent builder passes the tapped content as the conteudo extra.
        TeatroDetalhesActivity_.intent(this).conteudo(conteudo).start();
    }

    @Override
    public void fetchData(int nextPage) {
        // This delegates to the background fetch, whose result then goes through adicionarLista.
        buscarConteudos(nextPage);
    }
}
