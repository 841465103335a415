/*
 * Holds the returned available times as strings on top of BaseResponse. It has only getters, so
 * its field is filled reflectively.
 */
package br.com.pritelin.integration.bean.grubster.reserva.detalhes.horarios;

import br.com.pritelin.integration.bean.BaseResponse;

import java.util.List;

import lombok.Getter;

@Getter
public class ListarHorariosDisponiveisResponse extends BaseResponse {
	private List<String> horarios;

}
