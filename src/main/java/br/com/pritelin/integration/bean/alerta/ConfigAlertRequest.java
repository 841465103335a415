/*
 * Request carrying a user's alert settings: e-mail, shopping, event and promotion flags as
 * strings, and a nested trend section whose blog flags come from Blogs. It is built with the
 * Lombok builder, and Gson writes each field under its own name.
 */
package br.com.pritelin.integration.bean.alerta;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;

public class ConfigAlertRequest {

    String email;

    String shopping;

    String alertaEvento;

    String alertaPromocao;

    /**
     * The annotation repeats the field name, so the JSON key is alertaTendencia either way.
     */
    @SerializedName("alertaTendencia")
    AlertaTendencia alertaTendencia;

    @Builder
    ConfigAlertRequest(String email, String shopping, String alertaEvento, String alertaPromocao,
            AlertaTendencia alertaTendencia) {
        this.email = email;
        this.shopping = shopping;
        this.alertaEvento = alertaEvento;
        this.alertaPromocao = alertaPromocao;
        this.alertaTendencia = alertaTendencia;
    }

    public void setAlertaEvento(String alertaEvento) {
        this.alertaEvento = alertaEvento;
    }

    public void setAlertaPromocao(String alertaPromocao) {
        this.alertaPromocao = alertaPromocao;
    }

    public void setAlertaTendencia(AlertaTendencia alertaTendencia) {
        this.alertaTendencia = alertaTendencia;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setShopping(String shopping) {
        this.shopping = shopping;
    }

    public String getEmail() {
        return email;
    }

    public String getShopping() {
        return shopping;
    }

    public String getAlertaEvento() {
        return alertaEvento;
    }

    public String getAlertaPromocao() {
        return alertaPromocao;
    }

    public AlertaTendencia getAlertaTendencia() {
        return alertaTendencia;
    }

    /**
     * The trend section holds an active flag plus the blog flags, and its constructor passes four
     * blog values straight to Blogs. So lifeStyle and moda must not be null. For example, moda "1"
     * also sets vitrine, vitrineKids and yesWedding to "1".
     */
    public static class AlertaTendencia {

        String ativo;

        /**
         * This field is public and has no setter, so callers change the blog flags directly on
         * this object.
         */
        public Blogs blogs;

        public AlertaTendencia(String ativo, String beleza, String cinema, String lifeStyle, String moda) {
            super();
            this.ativo = ativo;
            this.blogs = new Blogs(beleza, cinema, lifeStyle, moda);
        }
    }
}
