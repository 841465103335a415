package br.com.pritelin.integration.bean.grubster.fila.detalhes;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * Classe de requisição para a chamada de serviço de detalhes fila grubster.
 */
@Builder
@Getter
@Setter
public class DetalhesFilaRequest {

    /**
     * Boxed Long, so the builder leaves it null when no store id is given.
     */
    private Long idLoja;
    private String shopping;
    private String email;
}
