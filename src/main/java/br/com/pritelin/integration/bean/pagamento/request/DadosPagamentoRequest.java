/*
 * Holds email, device, shopping and login type like the other payment requests, plus a card code;
 * instances come from the Lombok builder and stay mutable.
 */
package br.com.pritelin.integration.bean.pagamento.request;

import br.com.pritelin.integration.bean.pagamento.response.TipoLogin;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
public class DadosPagamentoRequest implements Serializable {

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
    private String codCartao;

    @Setter
    @Getter
    private TipoLogin tipoLogin;

}
