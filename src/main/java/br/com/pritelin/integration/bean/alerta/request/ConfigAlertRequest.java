/*
 * Outgoing alert-settings request: email, shopping, string-valued event and promotion flags, and a
 * nested trend section. The Lombok builder calls the hand-written constructor, whose parameters
 * list the five fields in order.
 */
package br.com.pritelin.integration.bean.alerta.request;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class ConfigAlertRequest {

    String email;
    String shopping;
    //Alertas
    String alertaEvento;
    String alertaPromocao;
    /**
     * Gson writes this field under the given key, which is the same as the field name.
     */
    @SerializedName("alertaTendencia")
    AlertaTendencia alertaTendencia;
    ConfigAlertRequest(String email,
                       String shopping,
                       String alertaEvento,
                       String alertaPromocao,
                       AlertaTendencia alertaTendencia) {

        this.email = email;
        this.shopping = shopping;
        this.alertaEvento = alertaEvento;
        this.alertaPromocao = alertaPromocao;
        this.alertaTendencia = alertaTendencia;

    }


    public static class AlertaTendencia {

        String ativo;

        public Blogs blogs;


        /**
         * Of the six strings, ativo stays here and the other five go to Blogs, which sets its
         * remaining categories to "0".
         */
        public AlertaTendencia(String ativo, String beleza, String cinema, String moda, String tips, String kids){

            this.ativo = ativo;
            this.blogs = new Blogs(beleza,cinema,moda,tips,kids);

        }
    }
}
