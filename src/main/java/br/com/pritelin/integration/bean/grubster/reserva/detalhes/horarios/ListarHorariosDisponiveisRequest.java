/*
 * Holds the inputs for an available-times request. Outside this package, instances come only from
 * the Lombok builder, because the all-args constructor is package-private.
 */
package br.com.pritelin.integration.bean.grubster.reserva.detalhes.horarios;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ListarHorariosDisponiveisRequest {
	private Long idLoja;
	private String shopping;
	private String email;
	private Integer qtdePessoas;
	private String data;
}
