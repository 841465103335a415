/*
 * Extends the shared response base with the receipt of a confirmed payment, which Gson reads from
 * the JSON key "recibo".
 */
package br.com.pritelin.integration.bean.pagamento.response;

import br.com.pritelin.integration.bean.BaseResponse;
import br.com.pritelin.integration.bean.pagamento.ReciboPagamento;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

public class ConfirmarPagamentoResponse extends BaseResponse {

    @Setter
    @Getter
    @SerializedName("recibo")
    private ReciboPagamento reciboPagamento;

}
