/*
 * Lists every Conteudo row stored by the ORM in a swipeable list. Tapping a row opens the matching
 * content screen. The delete control removes the item from the list and from the database. init
 * builds a new FavoritosAdapter from the stored rows. It runs after views are bound and again on
 * each onResume, so the list is reloaded from storage whenever the fragment returns.
 */
package br.com.pritelin.ui.favoritos;

import android.support.v4.app.Fragment;

import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.ui.ConteudoIntentFactory;
import br.com.pritelin.ui.notificacoes.DeleteListener;
import br.com.pritelin.ui.views.DefaultSwipeListListener;
import br.com.pritelin.ui.views.PritelinSwipeListView;

import com.orm.query.Select;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_favoritos)
public class FavoritosFragment extends Fragment implements DeleteListener<Conteudo> {

    @ViewById
    PritelinSwipeListView listFavoritos;

    @AfterViews
    public void init() {
        preencherLista(Select.from(Conteudo.class)
                .list());

        // Passes two thirds of the screen width as the left offset; on a 1080-pixel-wide screen
        // that is 720.
        listFavoritos.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 0.6666667F);

        listFavoritos.setSwipeListViewListener(new DefaultSwipeListListener() {
            @Override
            public void onClickFrontView(int position) {
                Conteudo conteudo = (Conteudo) listFavoritos.getAdapter().getItem(position);
                startActivity(ConteudoIntentFactory.criarIntentConteudo(getActivity(), conteudo.getIdConteudo(),
                        conteudo.getTipoConteudo()));
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                // Each position's item is looked up before removal. When positions arrive from
                // highest to lowest, earlier removals do not shift the indices still to be
                // handled.
                for (int position : reverseSortedPositions) {
                    ((FavoritosAdapter) listFavoritos.getAdapter()).remove((Conteudo) listFavoritos.getAdapter().getItem
                            (position));
                    listFavoritos.resetItem(position);
                }
                ((FavoritosAdapter) listFavoritos.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public int onChangeSwipeMode(int position) {
                return 3;
            }
        });
    }

    @UiThread
    void preencherLista(List<Conteudo> conteudos) {
        // A null list leaves the current adapter in place.
        if (conteudos != null) {
            listFavoritos.setAdapter(new FavoritosAdapter(getActivity(), R.layout.favoritos_list_item, conteudos, this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    @Override
    public void deleteItem(Conteudo conteudo) {
        int position = ((FavoritosAdapter) listFavoritos.getAdapter()).getPosition(conteudo);
        listFavoritos.dismiss(position);
        listFavoritos.closeOpenedItems();

        for (int i = 0; i < listFavoritos.getAdapter().getCount(); i++) {
            listFavoritos.resetItem(position);
        }

        // The database row is deleted after the list has been updated.
        conteudo.delete();
    }
}
