/*
 * Asks for the history of one email within a shopping, built through the builder.
 */
package br.com.pritelin.integration.bean.grubster.historico;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class HistoricoRequest {

    private String shopping;
    private String email;

}
