/*
 * Login types whose Gson JSON form is a numeric string, e.g. GOOGLE_PLUS serializes as "3".
 */
package br.com.pritelin.integration.bean.pagamento.response;

import com.google.gson.annotations.SerializedName;

public enum TipoLogin {

    @SerializedName("1")
    PRITELIN,
    @SerializedName("2")
    FACEBOOK,
    @SerializedName("3")
    GOOGLE_PLUS,
    @SerializedName("6")
    PAYPAL;

}
