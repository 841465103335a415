/*
 * Identifies the store, shopping and email for leaving a queue, built through the Lombok builder.
 */
package br.com.pritelin.integration.bean.grubster.fila.sair;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class SairFilaRequest {

    private Long idLoja;
    private String shopping;
    private String email;

}
