/*
 * Request carrying only a CPF and a shopping value, built through the Lombok builder with
 * generated accessors.
 */
package br.com.pritelin.integration.bean.autenticacao;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class ConfirmarAlteracaoRequest implements Serializable {

    private String cpf;
    private String shopping;
}
