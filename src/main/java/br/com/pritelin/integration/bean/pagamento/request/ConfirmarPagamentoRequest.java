/*
 * Holds the data sent to confirm one payment, built through the Lombok builder and mutable
 * afterward through setters.
 */
package br.com.pritelin.integration.bean.pagamento.request;

import br.com.pritelin.integration.bean.pagamento.response.TipoLogin;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
public class ConfirmarPagamentoRequest implements Serializable {

    @Setter
    @Getter
    private String email;

    @Setter
    @Getter
    private String deviceId;

    @Setter
    @Getter
    private String shopping;

    @Setter
    @Getter
    private String idPagamento;

    @Setter
    @Getter
    private TipoLogin tipoLogin;

    /**
     * Boxed, so it stays null, not false, when the builder never sets it.
     */
    @Setter
    @Getter
    private Boolean cpfNota;
}
