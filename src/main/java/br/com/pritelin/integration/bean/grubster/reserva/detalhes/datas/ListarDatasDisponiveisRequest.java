/*
 * Requests the available dates at a store for a party of qtdePessoas, scoped by shopping and
 * email, built through the builder.
 */
package br.com.pritelin.integration.bean.grubster.reserva.detalhes.datas;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class ListarDatasDisponiveisRequest {

    private Long idLoja;
    private String shopping;
    private String email;
    private Integer qtdePessoas;

}
