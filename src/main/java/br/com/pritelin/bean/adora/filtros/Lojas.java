/*
 * Plain pair of an idLoja and a nome, used as one entry of the lojas list in FiltrosAdora; either
 * may be null.
 */
package br.com.pritelin.bean.adora.filtros;

public class Lojas {
    private Long idLoja;

    private String nome;

    public void setIdLoja(Long idLoja) {
        this.idLoja = idLoja;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Lojas() {
    }

    public Lojas(Long idLoja, String nome) {
        this.idLoja = idLoja;
        this.nome = nome;
    }

    public Long getIdLoja() {
        return idLoja;
    }

    public String getNome() {
        return nome;
    }
}
