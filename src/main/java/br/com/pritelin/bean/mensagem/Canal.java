/*
 * Message channels, each pairing a color resource id used for display with an uppercase Portuguese
 * label. The label keeps its accents, as in PROMOÇÃO.
 */
package br.com.pritelin.bean.mensagem;

import br.com.pritelin.R;

public enum Canal {

    PROMOCAO(R.color.promocao, "PROMOÇÃO"), TENDENCIA(R.color.tendencia, "TENDÊNCIA"), EVENTO(R.color.evento, "EVENTO"), OUTROS(R.color.outros, "OUTROS");

    private int cor;
    private String nome;

    public int getCor() {
        return cor;
    }

    public String getNome() {
        return nome;
    }

    Canal(int cor, String nome) {
        this.cor = cor;
        this.nome = nome;
    }
}
