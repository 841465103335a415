/*
 * One block of opening hours, with separate text for shops and for food and leisure, plus the days
 * it applies to.
 */
package br.com.pritelin.bean.informacoes;

import br.com.pritelin.toolbox.DatabaseRecord;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Horario extends DatabaseRecord<InformacoesShopping> implements Serializable {

    private String alimentacaoLazer;
    /**
     * Gson reads the JSON key funcionamento into dias, so renaming this field needs no change to
     * the incoming payload.
     */
    @SerializedName("funcionamento")
    private String dias;
    private String lojas;

    public void setAlimentacaoLazer(String alimentacaoLazer) {
        this.alimentacaoLazer = alimentacaoLazer;
    }

    public void setDias(String dias) {
        this.dias = dias;
    }

    public void setLojas(String lojas) {
        this.lojas = lojas;
    }

    public String getLojas() {
        return lojas;
    }

    public String getAlimentacaoLazer() {
        return alimentacaoLazer;
    }

    public String getDias() {
        return dias;
    }
}
