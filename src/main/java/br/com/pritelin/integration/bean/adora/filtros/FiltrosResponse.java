/*
 * Response carrying, on top of the base response data, the lists of category and store filter
 * options.
 */
package br.com.pritelin.integration.bean.adora.filtros;

import br.com.pritelin.bean.adora.filtros.Categorias;
import br.com.pritelin.bean.adora.filtros.Lojas;
import br.com.pritelin.integration.bean.BaseResponse;

import java.util.List;

public class FiltrosResponse extends BaseResponse {
    
    /**
     * Gson fills these by field name, so the JSON keys must be categorias and lojas; absent keys
     * leave the lists null.
     */
    private List<Categorias> categorias;

    private List<Lojas> lojas;
    
    public void setCategorias(List<Categorias> categorias) {
        this.categorias = categorias;
    }

    public void setLojas(List<Lojas> lojas) {
        this.lojas = lojas;
    }

    public List<Lojas> getLojas() {
        return lojas;
    }

    public List<Categorias> getCategorias() {
        return categorias;
    }
}
