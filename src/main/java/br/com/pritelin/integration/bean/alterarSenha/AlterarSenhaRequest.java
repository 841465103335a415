/*
 * Password change parameters: the account e-mail, the current password and the new one, built
 * through the Lombok builder.
 */
package br.com.pritelin.integration.bean.alterarSenha;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class AlterarSenhaRequest implements Serializable {

    private String email;
    private String senhaAtual;
    private String senhaNova;
}
