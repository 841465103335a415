/*
 * Conteudo subtype that adds four values, marca, categorias, idLoja and imgListagem, each with a
 * plain getter and setter.
 */
package br.com.pritelin.bean.adora;

import br.com.pritelin.bean.conteudo.Conteudo;

public class Adora extends Conteudo {

    private String marca;

    private String categorias;

    /**
     * idLoja is a boxed Long, so it can be null when no value is set.
     */
    private Long idLoja;

    private String imgListagem;

    public void setCategorias(String categorias) {
        this.categorias = categorias;
    }

    public void setIdLoja(Long idLoja) {
        this.idLoja = idLoja;
    }

    public void setImgListagem(String imgListagem) {
        this.imgListagem = imgListagem;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public Adora() {
    }

    /**
     * Sets all four fields at once; the no-argument constructor leaves them null, to be filled
     * through the setters.
     */
    public Adora(String marca, String categorias, Long idLoja, String imgListagem) {
        this.marca = marca;
        this.categorias = categorias;
        this.idLoja = idLoja;
        this.imgListagem = imgListagem;
    }

    public String getMarca() {
        return marca;
    }

    public String getCategorias() {
        return categorias;
    }

    public Long getIdLoja() {
        return idLoja;
    }

    public String getImgListagem() {
        return imgListagem;
    }
}
