/*
 * One queue entry or reservation at a store, mutable through setters and Serializable so
 * Historico's lists can be serialized; dataHora is kept as a plain string.
 */
package br.com.pritelin.integration.bean.grubster.reserva;

import br.com.pritelin.ui.grubster.StatusReserva;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class Reserva implements Serializable {

    private Long idLoja;
    private String nomeLoja;
    private Integer qtdePessoas;
    private Integer posicao;
    private String dataHora;
    private Integer qtdePessoasReserva;
    private StatusReserva status;

}
