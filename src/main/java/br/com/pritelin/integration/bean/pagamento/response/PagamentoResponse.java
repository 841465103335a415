/*
 * Adds to the shared response base the payment URL that Gson reads from the JSON key "url".
 */
package br.com.pritelin.integration.bean.pagamento.response;

import br.com.pritelin.integration.bean.BaseResponse;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

public class PagamentoResponse extends BaseResponse {

    @Setter
    @Getter
    @SerializedName("url")
    private String urlPagamento;

}
