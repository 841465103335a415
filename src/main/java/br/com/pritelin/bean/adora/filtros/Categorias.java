package br.com.pritelin.bean.adora.filtros;

/**
 * Category entry in the filter list.
 */
public class Categorias {
    private String nome;

    public Categorias() {
    }

    public Categorias(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }
}
