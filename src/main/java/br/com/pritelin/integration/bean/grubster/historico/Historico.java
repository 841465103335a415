/*
 * Pairs queue entries and reservations as Reserva lists; the constructor keeps the given lists
 * uncopied, so the caller's later changes show here.
 */
package br.com.pritelin.integration.bean.grubster.historico;

import br.com.pritelin.integration.bean.grubster.reserva.Reserva;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

@Getter
public class Historico implements Serializable {

    private List<Reserva> fila;
    private List<Reserva> reservas;

    public Historico(List<Reserva> fila, List<Reserva> reservas) {
        this.fila = fila;
        this.reservas = reservas;
    }

}
