package br.com.pritelin.ui.grubster;

/**
 * State of a queue entry or a reservation, as the restaurant service sends it.
 */
public enum StatusReserva {
    WAITING,
    CALLED,
    CONFIRMED,
    CANCELLED
}
