/*
 * Describes one restaurant by id and the flags reserva and fila. The flags are read-only and false
 * when unset.
 */
package br.com.pritelin.integration.bean.grubster.restaurantes;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class Restaurante implements Serializable {
	private Long id;
	private boolean reserva;
	private boolean fila;
}
