/*
 * Shows a paged list of products for the shopping given by the id_shopping string, with optional
 * store and category filters. When the views are ready it asks the service for page 1 and, at the
 * same time, for the filter lists. Network calls run in background methods, and every screen
 * change goes back through UI-thread methods. The chosen store and category live in mLojaAtual and
 * mCategoriaAtual, where null means no filter, and each new choice clears the list adapter and
 * starts again from page 1. Later pages come through fetchData and are appended to the same
 * adapter.
 */
package br.com.pritelin.ui.adora;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.adora.Adora;
import br.com.pritelin.bean.adora.filtros.Categorias;
import br.com.pritelin.bean.adora.filtros.FiltrosAdora;
import br.com.pritelin.bean.adora.filtros.Lojas;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.menuordenado.menugeral.MenuFinder;
import br.com.pritelin.bean.menuordenado.menugeral.MenuMapper;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.exception.DataException;
import br.com.pritelin.integration.exception.LogoffException;
import br.com.pritelin.integration.exception.ServerException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.ui.EndlessScrollListener;
import br.com.pritelin.ui.login.LoginActivity_;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_adora)
public class AdoraFragment extends Fragment implements EndlessScrollListener.FetchDataListener {

    /**
     * Current filters, read by buscarConteudos on a background thread. Only the selection handlers
     * set them, and position 0 (the added "all" row) sets them back to null.
     */
    private Lojas mLojaAtual;
    private Categorias mCategoriaAtual;
    @ViewById ListView lvProdutos;
    @ViewById TextView tituloLoja;
    @ViewById ImageView indicadorLoja;
    @ViewById View escolhaLoja;
    @ViewById View dividerLoja;
    @ViewById ListView lojas;
    @ViewById TextView tituloCategoria;
    @ViewById ImageView indicadorCategoria;
    @ViewById View escolhaCategoria;
    @ViewById View dividerCategoria;
    @ViewById ListView categorias;
    @ViewById View empty;
    @ViewById View filtros;
    @ViewById ProgressBar progressBar;
    @StringRes(R.string.id_shopping)String idShopping;
    @Bean PritelinServiceMapper mServiceMapper;

    /**
     * Starts the first page and the filter load. Both return at once because they run in the
     * background.
     */
    @AfterViews
    void afterViews() {
        buscarConteudos(1);
        habilitaFiltros();
    }

    /**
     * Local query for stores whose alimentacao column equals "0", sorted by name with a Unicode
     * collation.
     */
    private List<Loja> buscarLojasDB() {
        return Select.from(Loja.class)
                .where(Condition.prop("alimentacao").eq("0"))
                .orderBy("name COLLATE UNICODE")
                .list();
    }

    @IgnoredWhenDetached
    @UiThread
    void preencherCategorias(List<Categorias> categoriaLista) {
        // Nothing is shown for an empty list. Otherwise an "all categories" row is put at index 0
        // of the given list itself, which is why selecionaCategoria treats position 0 as no
        // filter.
        if (!categoriaLista.isEmpty()) {
            Categorias todas = new Categorias(getString(R.string.todas_categorias));
            categoriaLista.add(0, todas);
            categorias.setAdapter(new CategoriasAdoraAdapter(getActivity().getApplicationContext(), R.layout.simple_list_item, categoriaLista));
        }
    }

    @IgnoredWhenDetached
    @UiThread
    void preencherLojas(List<Lojas> lojaLista) {
        // Same scheme as the categories: the "all stores" row, with id 0, takes index 0 and maps
        // to mLojaAtual being null.
        if (!lojaLista.isEmpty()) {
            Lojas todas = new Lojas(0L, getString(R.string.todas_lojas));
            lojaLista.add(0, todas);
            lojas.setAdapter(new LojaAdoraAdapter(getActivity().getApplicationContext(), R.layout.simple_list_item, lojaLista));
        }
    }

    @Background
    public void buscarConteudos(int nextItem) {
        try {
            // Null values are sent when no filter is chosen. Each failure ends in a screen state
            // rather than a spinning progress bar. A connection error shows the empty view, a
            // DataException shows its own message, a logoff sends the user to login, and a server
            // error shows a generic message.
            Long idLoja = null;
            String nomeCategoria = null;
            if (mLojaAtual != null)
                idLoja = mLojaAtual.getIdLoja();
            if (mCategoriaAtual != null)
                nomeCategoria = mCategoriaAtual.getNome();
            adicionarLista(mServiceMapper.buscaAdora(idShopping, nextItem, idLoja, nomeCategoria), nextItem);
        } catch (ConnectionException e) {
            showEmptyResult();
        } catch (DataException e) {
            setError(e.getMessage());
        } catch (LogoffException e) {
            logout();
        } catch (ServerException e) {
            setError(getString(R.string.erro_interno));
        }
    }

    @UiThread
    void showEmptyResult() {
        empty.setVisibility(View.VISIBLE);
        lvProdutos.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @UiThread
    void adicionarLista(List<Adora> conteudos, int nextItem) {
        // Does nothing once the fragment has left its activity, since the views and adapter depend
        // on it.
        if (getActivity() != null) {
            progressBar.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            lvProdutos.setVisibility(View.VISIBLE);
            // With no adapter yet, any non-null page, even an empty one, builds the list; with an
            // adapter, an empty page stops paging. A null page shows the empty view on first load
            // and otherwise only stops paging. Example: after a filter change the adapter is null,
            // so the reply to page 1 goes to inicializarLista.
            if (conteudos != null) {
                if (lvProdutos.getAdapter() != null) {
                    if (!conteudos.isEmpty()) {
                        // page 1 again (the main screen's reload) starts the list anew
                        if (nextItem == 1) {
                            ((ProdutosAdoraAdapter) lvProdutos.getAdapter()).clear();
                        }
                        ((ProdutosAdoraAdapter) lvProdutos.getAdapter()).addAll(conteudos);
                    } else {
                        ((ProdutosAdoraAdapter) lvProdutos.getAdapter()).setHasMore(false);
                    }
                } else {
                    inicializarLista(conteudos);
                }
            } else {
                if (lvProdutos.getAdapter() == null)
                    showEmptyResult();
                else
                    ((ProdutosAdoraAdapter) lvProdutos.getAdapter()).setHasMore(false);
            }
        }
    }

    private void inicializarLista(List<Adora> conteudos) {
        lvProdutos.setAdapter(new ProdutosAdoraAdapter(getActivity().getApplicationContext(), conteudos));
        // Posted so it runs after the list's first layout pass. The adapter is checked again
        // because a filter choice may have cleared it in the meantime.
        lvProdutos.post(new Runnable() {
            @Override
            public void run() {
                if (lvProdutos.getAdapter() != null) {
                    ((ProdutosAdoraAdapter) lvProdutos.getAdapter()).setInitialLayout(false);
                }
            }
        });
        // The scroll listener asks for further pages through fetchData.
        lvProdutos.setOnScrollListener(new EndlessScrollListener(this));
        progressBar.setVisibility(View.GONE);
    }

    @IgnoredWhenDetached
    @UiThread
    void setError(String message) {
        // The dialog can't be cancelled with back or an outside touch, so only OK closes it.
        new MaterialDialog.Builder(getActivity())
                .title("Oops")
                .content(message)
                .positiveText("OK")
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    @Background
    void habilitaFiltros() {
        // Filters are fetched only if the menu enables the store or the category feature. A null
        // reply or a connection error hides the whole filter bar. The hide goes through
        // setItemVisibility because this method runs off the UI thread.
        boolean isFuncionalidadeLojas = MenuFinder.isAtivoFuncionalidadePorTipo(MenuMapper.ADORA_LOJA);
        boolean isFuncionalidadeCategorias = MenuFinder.isAtivoFuncionalidadePorTipo(MenuMapper.ADORA_CATEGORIA);
        if (isFuncionalidadeLojas || isFuncionalidadeCategorias) {
            try {

                FiltrosAdora filtrosAdora = mServiceMapper.buscarFiltrosAdora(idShopping);
                if (filtrosAdora != null) {
                    habilitaListaFiltros(isFuncionalidadeLojas, isFuncionalidadeCategorias, filtrosAdora);
                    return;
                }
            } catch (ConnectionException e) {
            }

        }

        setItemVisibility(filtros, View.GONE);
    }

    @UiThread
    void habilitaListaFiltros(boolean isFuncionalidadeLojas, boolean isFuncionalidadeCategorias, FiltrosAdora filtrosAdora) {
        // Each section appears only when its feature is on and its list came back non-null, so one
        // can show without the other.
        if (isFuncionalidadeLojas && filtrosAdora.getLojas() != null) {
            preencherLojas(filtrosAdora.getLojas());

            escolhaLoja.setVisibility(View.VISIBLE);
            dividerLoja.setVisibility(View.VISIBLE);
        }
        if (isFuncionalidadeCategorias && filtrosAdora.getCategorias() != null) {
            preencherCategorias(filtrosAdora.getCategorias());

            escolhaCategoria.setVisibility(View.VISIBLE);
            dividerCategoria.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.escolhaCategoria)
    void abrirFecharCategoria(View v) {
        // A real click passes its view, and then an open store panel is closed too. The inner call
        // passes null, so it doesn't close this panel in turn, and the two methods never loop.
        boolean open = categorias.getVisibility() == View.VISIBLE;
        categorias.setVisibility(open ? View.GONE : View.VISIBLE);
        indicadorCategoria.startAnimation(AnimationUtils.loadAnimation(getActivity(), open ? R.anim.rotate_180_to_0 : R.anim.rotate_to_180));
        if (v != null && lojas.getVisibility() == View.VISIBLE) {
            abrirFecharLoja(null);
        }
    }

    @Click(R.id.escolhaLoja)
    void abrirFecharLoja(View v) {
        boolean open = lojas.getVisibility() == View.VISIBLE;
        lojas.setVisibility(open ? View.GONE : View.VISIBLE);
        indicadorLoja.startAnimation(AnimationUtils.loadAnimation(getActivity(), open ? R.anim.rotate_180_to_0 : R.anim.rotate_to_180));
        if (v != null && categorias.getVisibility() == View.VISIBLE) {
            abrirFecharCategoria(null);
        }
    }

    @ItemClick(R.id.categorias)
    void selecionaCategoria(int position) {
        // Hides the list behind the progress bar, shows the picked name in upper case and closes
        // the panel.
        progressBar.setVisibility(View.VISIBLE);
        lvProdutos.setVisibility(View.GONE);
        Categorias itemAtPosition = (Categorias) categorias.getItemAtPosition(position);
        tituloCategoria.setText(itemAtPosition.getNome().toUpperCase());
        abrirFecharCategoria(null);
        // Position 0 is the added all-categories row, so choosing it clears the filter.
        if (position > 0)
            mCategoriaAtual = itemAtPosition;
        else
            mCategoriaAtual = null;
        // Clearing the adapter makes adicionarLista build a new list for the reply to page 1
        // instead of appending to the old one.
        lvProdutos.setAdapter(null);
        buscarConteudos(1);
    }

    @ItemClick(R.id.lojas)
    void selecionaLoja(int position) {
        // Same steps as selecionaCategoria, but for the store filter; the category filter stays as
        // it is.
        progressBar.setVisibility(View.VISIBLE);
        lvProdutos.setVisibility(View.GONE);
        Lojas itemAtPosition = (Lojas) lojas.getItemAtPosition(position);
        tituloLoja.setText(itemAtPosition.getNome().toUpperCase());
        abrirFecharLoja(null);
        if (position > 0)
            mLojaAtual = itemAtPosition;
        else
            mLojaAtual = null;
        lvProdutos.setAdapter(null);
        buscarConteudos(1);
    }

    @UiThread
    void logout() {
        // Ends the Facebook session and opens the login screen with a flag saying the user no
        // longer exists.
        LoginManager.getInstance().logOut();
        startActivity(new Intent(getActivity(), LoginActivity_.class).putExtra("ERRO_USUARIO_NAO_EXISTE", true));
    }

    @UiThread
    void setItemVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Page requests from the scroll listener use the same background load and the current filters.
     */
    @Override
    public void fetchData(int pageNumber) {
        buscarConteudos(pageNumber);
    }
}
