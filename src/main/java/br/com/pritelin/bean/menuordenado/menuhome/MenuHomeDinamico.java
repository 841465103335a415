/*
 * Adjusts the home screen to the ordered menu list: for each MenuOrdenado it finds the
 * MenuHomeMapper entry with the same tipo and hides or updates the view carrying that entry's icon
 * id. Items whose tipo has no home entry are skipped. Parking payment and promotions get extra
 * handling, the latter filled from the first promotion passed to the constructor.
 */
package br.com.pritelin.bean.menuordenado.menuhome;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import br.com.pritelin.R;
import br.com.pritelin.bean.menuordenado.MenuOrdenado;
import br.com.pritelin.bean.promocao.Promotion;
import br.com.pritelin.view.HomeItemView;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MenuHomeDinamico {

    Context context;
    private View view;
    private List<MenuOrdenado> itensDeMenu;
    private List<Promotion> promotions;

    /**
     * Nothing is read until configurarVisibilidade runs, which iterates itensDeMenu, so that list
     * must not be null; promotions may be null or empty.
     */
    public MenuHomeDinamico(Context context, View view,
                            List<MenuOrdenado> itensDeMenu, List<Promotion> promotions) {
        this.context = context;
        this.view = view;
        this.itensDeMenu = itensDeMenu;
        this.promotions = promotions;
    }

    public void configurarVisibilidade() {
        for (MenuOrdenado item : itensDeMenu) {
            setarVisibilidadeItem(item);
        }
    }

    private void setarVisibilidadeItem(MenuOrdenado item) {
        // For example, tipo 2 has no home constant, so such an item leaves the screen unchanged.
        MenuHomeMapper resourcePorTipo = MenuHomeMapper.getResoucePorTipo(item.getTipo());
        if (resourcePorTipo != null) {
            switch (resourcePorTipo) {
                case PGTO_ESTAC:
                    setaVisibilidadePagamentoEstacionamento(resourcePorTipo, item);
                    break;
                case FURA_FILA:
                    setaVisibilidadeFuraFila(resourcePorTipo, item);
                    break;
                default:
                    setaVisiblidade(resourcePorTipo, item);
                    break;
            }
        }
    }

    private void setaVisiblidade(MenuHomeMapper resourcePorTipo, MenuOrdenado item) {
        // Only hides: an active item leaves its view in whatever state the layout gave it.
        if (!item.isAtivo()) {
            view.findViewById(resourcePorTipo.getIcone()).setVisibility(View.GONE);
        }
    }

    private void setaVisibilidadePagamentoEstacionamento(MenuHomeMapper resourcePorTipo, MenuOrdenado item) {
        if (!item.isAtivo()) {
            view.findViewById(resourcePorTipo.getIcone()).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.hintOndeParei).setVisibility(View.GONE);
        }
    }

    private void setaVisibilidadeFuraFila (MenuHomeMapper menuHomeMapper, MenuOrdenado item) {
        if (!item.isAtivo()) {
            view.findViewById(menuHomeMapper.getIcone()).setVisibility(View.GONE);
        }else {
            HomeItemView homeItemView = (HomeItemView) view.findViewById(menuHomeMapper.getIcone());
            // Only the first promotion is used; when its image is empty only the fallback drawable
            // is set and the title and subtitle keep their previous text, whereas a null or empty
            // list blanks both.
            if (CollectionUtils.isNotEmpty(promotions)) {
                Promotion promotion = promotions.get(0);
                if (!TextUtils.isEmpty(promotion.getImage())) {
                    homeItemView.setTitle(promotion.getTitle());
                    homeItemView.setSubtitle(promotion.getSubtitle());
                    homeItemView.setImagem(promotion.getImage());
                }else {
                    homeItemView.setImagem(R.drawable.promocao);
                }
            }else {
                homeItemView.setTitle("");
                homeItemView.setSubtitle("");
                homeItemView.setImagem(R.drawable.promocao);
            }
        }
    }
}
