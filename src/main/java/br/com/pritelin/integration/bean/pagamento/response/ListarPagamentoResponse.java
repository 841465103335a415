/*
 * Adds a list of payment receipts, read by Gson from the "recibos" key, to the shared response
 * base.
 */
package br.com.pritelin.integration.bean.pagamento.response;

import br.com.pritelin.integration.bean.BaseResponse;
import br.com.pritelin.integration.bean.pagamento.ReciboPagamento;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;

public class ListarPagamentoResponse extends BaseResponse {

    /**
     * No setter; Gson assigns it by reflection.
     */
    @Getter
    @SerializedName("recibos")
    List<ReciboPagamento> listaReciboPagamento;

}
