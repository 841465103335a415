/*
 * Names the store, shopping and email whose reservation is to be cancelled, built through the
 * Lombok builder.
 */
package br.com.pritelin.integration.bean.grubster.reserva.cancelar;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class CancelarReservaRequest {

    private Long idLoja;
    private String shopping;
    private String email;

}
