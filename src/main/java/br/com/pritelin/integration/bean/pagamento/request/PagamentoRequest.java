/*
 * Carries only the caller's email, device, shopping and login type, with no payment or card
 * identifier; instances are built through the Lombok builder.
 */
package br.com.pritelin.integration.bean.pagamento.request;

import br.com.pritelin.integration.bean.pagamento.response.TipoLogin;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
public class PagamentoRequest implements Serializable {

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
    private TipoLogin tipoLogin;

}
