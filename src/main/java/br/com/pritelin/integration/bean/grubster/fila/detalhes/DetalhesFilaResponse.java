package br.com.pritelin.integration.bean.grubster.fila.detalhes;

import br.com.pritelin.integration.bean.BaseResponse;
import br.com.pritelin.ui.grubster.StatusReserva;

import lombok.Getter;

/**
 * Classe de resposta da chamada de serviço de detalhes fila grubster.
 */
@Getter
public class DetalhesFilaResponse extends BaseResponse {

    /**
     * This class has getters only, so these values are never set through its own methods.
     */
    private Integer posicaoFila;
    private StatusReserva statusFila;
}
