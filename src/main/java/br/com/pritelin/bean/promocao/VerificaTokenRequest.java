/*
 * Request body carrying a CPF; Lombok's builder goes through the package-private constructor.
 */
package br.com.pritelin.bean.promocao;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class VerificaTokenRequest {

    private String cpf;

    @Builder
    VerificaTokenRequest(String cpf) {
        this.cpf = cpf;
    }
}
