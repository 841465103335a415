/*
 * Holds the parameters of a content search: shopping, a numeric index, an optional store id, a
 * category and a content type. It is created through the Lombok builder and can be adjusted
 * afterwards with setters.
 */
package br.com.pritelin.integration.bean.adora;

import br.com.pritelin.bean.conteudo.TipoConteudo;

import lombok.Builder;

public class BuscaAdoraRequest {
    
    private String shopping;
    
    /**
     * This is a primitive, so a builder call that never sets it leaves 0.
     */
    private int indice;
    
    /**
     * This is boxed, so it stays null when no store is given.
     */
    private Long idLoja;
    
    private String categoria;
    
    private TipoConteudo tipo;

    /**
     * The constructor is package-private, so the Lombok builder() is the way to create the request
     * from other packages.
     */
    @Builder
    BuscaAdoraRequest(String shopping, int indice, Long idLoja, String categoria, TipoConteudo tipo) {
        this.shopping = shopping;
        this.indice = indice;
        this.idLoja = idLoja;
        this.categoria = categoria;
        this.tipo = tipo;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setIdLoja(Long idLoja) {
        this.idLoja = idLoja;
    }

    public void setIndice(int indice) {
        this.indice = indice;
    }

    public void setShopping(String shopping) {
        this.shopping = shopping;
    }

    public void setTipo(TipoConteudo tipo) {
        this.tipo = tipo;
    }
    
    public String getShopping() {
        return shopping;
    }

    public int getIndice() {
        return indice;
    }

    public Long getIdLoja() {
        return idLoja;
    }

    public String getCategoria() {
        return categoria;
    }

    public TipoConteudo getTipo() {
        return tipo;
    }
    
    
}
