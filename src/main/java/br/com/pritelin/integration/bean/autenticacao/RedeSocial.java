/*
 * Gson maps the JSON strings "2", "3" and "6" to these three constants.
 */
package br.com.pritelin.integration.bean.autenticacao;

import com.google.gson.annotations.SerializedName;

public enum RedeSocial {

    @SerializedName("2") FACEBOOK,
    @SerializedName("3") GOOGLE_PLUS,
    @SerializedName("6") PAYPAL;
}
