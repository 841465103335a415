/*
 * Looks up the first MenuOrdenado or Funcionalidades row whose tipo column equals the code of a
 * MenuMapper value, and turns that lookup into an active check.
 */
package br.com.pritelin.bean.menuordenado.menugeral;

import br.com.pritelin.bean.menuordenado.Funcionalidades;
import br.com.pritelin.bean.menuordenado.MenuOrdenado;

import com.orm.query.Condition;
import com.orm.query.Select;

public class MenuFinder {

    public static MenuOrdenado findMenuOrdenadoPorTipo (MenuMapper menuMapper) {
        // first() yields null when no row matches, which the isAtivo methods below treat as
        // inactive.
        return Select.from(MenuOrdenado.class).where(Condition.prop("tipo")
                .eq(menuMapper.getTipo())).first();
    }

    public static Funcionalidades findFuncionalidadePorTipo (MenuMapper menuMapper) {
        return Select.from(Funcionalidades.class).where(Condition.prop("tipo")
                .eq(menuMapper.getTipo())).first();
    }

    public static boolean isAtivoFuncionalidadePorTipo (MenuMapper menuMapper) {
        Funcionalidades funcionalidades = findFuncionalidadePorTipo(menuMapper);
        // A missing row and a row with ativo false both give false.
        return funcionalidades != null && funcionalidades.isAtivo();
    }

    public static boolean isAtivoMenuOrdenadoPorTipo (MenuMapper menuMapper) {
        MenuOrdenado menuOrdenado = findMenuOrdenadoPorTipo(menuMapper);
        return menuOrdenado != null && menuOrdenado.isAtivo();
    }
}
