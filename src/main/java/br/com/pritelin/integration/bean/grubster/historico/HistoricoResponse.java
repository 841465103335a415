/*
 * Extends BaseResponse with queue and reservation lists like Historico's; no code here assigns
 * them, so they stay null unless set reflectively.
 */
package br.com.pritelin.integration.bean.grubster.historico;

import br.com.pritelin.integration.bean.BaseResponse;
import br.com.pritelin.integration.bean.grubster.reserva.Reserva;

import java.util.List;

import lombok.Getter;

@Getter
public class HistoricoResponse extends BaseResponse {

    private List<Reserva> fila;
    private List<Reserva> reservas;

}
