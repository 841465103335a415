/*
 * Holds a store id and three counts. The Integer fields are boxed, so each stays null rather than
 * zero when it is not set.
 */
package br.com.pritelin.integration.bean.grubster.restaurantes.detalhes;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class DetalhesRestaurante implements Serializable {
	private Long idLoja;
	private Integer qtdeMesasEspera;
	private Integer qtdePessoasReserva;
	private Integer qtdePessoasFila;

}
