/*
 * Groups email, device, shopping, login type and payment id for an email request; built through
 * the Lombok builder, whose generated constructor is the only one.
 */
package br.com.pritelin.integration.bean.pagamento.request;

import br.com.pritelin.integration.bean.pagamento.response.TipoLogin;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
public class EnviarEmailRequest {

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

    @Setter
    @Getter
    private String idPagamento;

}
