/*
 * Adds a list of MenuOrdenado to BaseResponse; the field starts as null until the setter assigns
 * it.
 */
package br.com.pritelin.integration.bean.menuordenado;

import br.com.pritelin.bean.menuordenado.MenuOrdenado;
import br.com.pritelin.integration.bean.BaseResponse;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class MenuOrdenadoResponse extends BaseResponse {

    /**
     * The field has package access, so other packages reach it only through the generated getter
     * and setter.
     */
    @Setter
    @Getter
    List<MenuOrdenado> menu;
}
