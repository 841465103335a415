/*
 * Holds six string fields for a login-change request, created through the Lombok-generated builder
 * and read or changed through generated getters and setters.
 */
package br.com.pritelin.integration.bean.alterarLogin;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class AlterarLoginPaypalRequest implements Serializable {

    private String deviceId;
    private String shopping;
    private String email;
    private String cpf;
    private String codigoAutenticador;
    private String plataforma;
}
