/*
 * Enumerates the kinds of map element, each tied to an integer id from -1 to 7; Gson reads and
 * writes a constant as that id in string form.
 */
package br.com.pritelin.mapa;

import com.google.gson.annotations.SerializedName;

public enum Tipo {

    /**
     * SerializedName makes Gson map the JSON string "-1" to INDEFINIDO, so each annotation value
     * and constructor id must stay equal.
     */
    @SerializedName("-1")     INDEFINIDO(-1),
    @SerializedName("0")      PASSAGEM(0),
    @SerializedName("1")      ESPACO(1),
    @SerializedName("2")      ESCADA(2),
    @SerializedName("3")      ESCADA_ROLANTE(3),
    @SerializedName("4")      ELEVADOR(4),
    @SerializedName("5")      ESTACIONAMENTO(5),
    @SerializedName("6")      SAIDA(6),
    @SerializedName("7")      CONEXAO_MAPA(7);

    private int id;

    Tipo(int id){
        this.id=id;
    }

    public int getId() {
        return id;
    }
}
