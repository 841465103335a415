/*
 * Builds the ordered side-menu item list from menu entries. The constructor sorts the given list
 * in place by MenuOrdenado's natural order. getListaMenusOrganizada then walks that list and keeps
 * the active entries. It maps each entry's tipo to a MenuLateralMapper constant and builds one
 * ItemMenu in the way that constant's kind needs. An entry with an unmapped tipo yields null and
 * is dropped, as does favourites without a logged-in non-visitor user, so the result can be
 * shorter than the input.
 */
package br.com.pritelin.bean.menuordenado.menulateral;

import android.content.Context;

import br.com.pritelin.R;
import br.com.pritelin.bean.menuordenado.MenuOrdenado;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.ui.home.MenuLateralAdapter.ItemMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuLateralDinamico {

    private Context context;
    private List<MenuOrdenado> itensDeMenu;

    public MenuLateralDinamico(Context context, List<MenuOrdenado> itensDeMenu){
        this.context = context;
        // Collections.sort reorders the caller's own list, so the caller sees the sorted order
        // too; a null list throws here.
        Collections.sort(itensDeMenu);
        this.itensDeMenu = itensDeMenu;
    }

    public List<ItemMenu> getListaMenusOrganizada(){

        List<ItemMenu> listaMenusOrgazanida = new ArrayList<>();
        for(MenuOrdenado menuOrdenado : itensDeMenu){

            // Inactive entries are skipped before any mapping or resource lookup happens.
            if(menuOrdenado.isAtivo() ){
                ItemMenu itemMenu = criaItemMenu(menuOrdenado);

                // Null means the tipo had no mapper constant or the favourites item is hidden;
                // such entries are left out rather than shown empty.
                if(itemMenu != null) {
                    listaMenusOrgazanida.add(itemMenu);
                }
            }
        }

        return  listaMenusOrgazanida;
    }

    private ItemMenu criaItemMenu(MenuOrdenado menuOrdenado){

        MenuLateralMapper enumMapper = MenuLateralMapper.getResoucePorTipo(menuOrdenado.getTipo());

        ItemMenu itemMenu = null;

        // getResoucePorTipo returns null for codes with no constant, for example tipo 11, and then
        // no item is built.
        if(enumMapper != null){

            switch (enumMapper){

                // EVENTO and TEATRO_CUSTOMIZADO are built without title or icon resources, so both
                // take their image and name from the menu entry itself.
                case EVENTO :
                    itemMenu = criaMenuEvento(enumMapper,menuOrdenado);
                    break;
                case TEATRO_CUSTOMIZADO:
                    itemMenu = criaMenuEvento(enumMapper,menuOrdenado);
                    break;
                case FURA_FILA :
                    itemMenu = criaMenuFuraFila(enumMapper);
                    break;
                case FAVORITOS:
                    itemMenu = criaMenuFavorito(enumMapper);
                    break;
                // Every other constant, SAIR and HOME included, uses the mapper's own icon and
                // title resource.
                default:
                    itemMenu = criaMenuDefault(enumMapper);
                    break;
            }


        }


        return itemMenu;

    }

    /**
     * Only the screen class comes from the mapper; the picture and label come from the entry's
     * getImg and getNomeCustomizado.
     */
    private ItemMenu criaMenuEvento(MenuLateralMapper mapper,MenuOrdenado menuOrdenado){

        Class fragmentClass = mapper.getFragmentClass();

        return new ItemMenu(menuOrdenado.getImg(),
                menuOrdenado.getNomeCustomizado(),fragmentClass);
    }

    private ItemMenu criaMenuDefault(MenuLateralMapper mapper){

        int icone = mapper.getIcone();
        // The title is a string resource id resolved through the held Context; this is why the
        // class keeps a Context.
        String titulo = context.getString(mapper.getTituloMenu());
        Class fragmentClass = mapper.getFragmentClass();

        return new ItemMenu(icone, titulo, fragmentClass);
    }

    private ItemMenu criaMenuFavorito(MenuLateralMapper mapper){

        ItemMenu itemMenu = null;

        // Favourites appear only when a Usuario record exists and is not a visitor; otherwise null
        // is returned and the item is omitted.
        if(Usuario.findUnique() != null && !Usuario.findUnique().isVisitante()) {
            int icone = mapper.getIcone();
            String titulo = context.getString(mapper.getTituloMenu());
            Class fragmentClass = mapper.getFragmentClass();

            itemMenu = new ItemMenu(icone, titulo, fragmentClass);
        }

        return itemMenu;
    }

    private ItemMenu criaMenuFuraFila(MenuLateralMapper mapper){

        // FURA_FILA has no title resource (its tituloMenu stays 0), so the fixed
        // R.string.promocoes text is used as its label.
        ItemMenu menu = new ItemMenu(mapper.getIcone(),context.getString(R.string.promocoes),
                mapper.getFragmentClass());

        return menu;
    }
}
