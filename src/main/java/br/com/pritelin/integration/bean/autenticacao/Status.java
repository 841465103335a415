/*
 * Status codes that Gson reads from the JSON strings "0" to "6", and Gson yields null for any
 * other string.
 */
package br.com.pritelin.integration.bean.autenticacao;

import com.google.gson.annotations.SerializedName;

public enum Status {

    @SerializedName("0") SERVER_ERROR,
    @SerializedName("1") OK,
    @SerializedName("2") ERROR,
    @SerializedName("3") STATUS3,
    @SerializedName("4") STATUS4,
    @SerializedName("5") CPF_UNICO,
    @SerializedName("6") LOGOFF
}
