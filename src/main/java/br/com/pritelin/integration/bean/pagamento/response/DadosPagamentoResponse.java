/*
 * Adds payment data to the shared response base; Gson fills the field from the "dadosPgto" key and
 * leaves it null if absent.
 */
package br.com.pritelin.integration.bean.pagamento.response;

import br.com.pritelin.integration.bean.BaseResponse;
import br.com.pritelin.integration.bean.pagamento.DadosPagamento;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

public class DadosPagamentoResponse extends BaseResponse {

    @Setter
    @Getter
    @SerializedName("dadosPgto")
    private DadosPagamento dadosPagamento;

}
