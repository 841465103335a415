/*
 * Holds a list of Lojas and a list of Categorias; the getters return the same list references the
 * constructor or setters stored.
 */
package br.com.pritelin.bean.adora.filtros;

import java.util.List;

public class FiltrosAdora {

    private List<Lojas> lojas;

    private List<Categorias> categorias;

    public void setCategorias(List<Categorias> categorias) {
        this.categorias = categorias;
    }

    public void setLojas(List<Lojas> lojas) {
        this.lojas = lojas;
    }

    /**
     * There is no no-argument constructor, so each instance is created with both lists, which may
     * be null.
     */
    public FiltrosAdora(List<Lojas> lojas, List<Categorias> categorias) {
        this.lojas = lojas;
        this.categorias = categorias;
    }

    public List<Lojas> getLojas() {
        return lojas;
    }

    public List<Categorias> getCategorias() {
        return categorias;
    }
}
