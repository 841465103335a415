/*
 * Extends BaseResponse with a primary e-mail and a user profile, and Gson reads the profile from
 * the JSON key "Perfil".
 */
package br.com.pritelin.integration.bean.autenticacao;

import br.com.pritelin.integration.bean.BaseResponse;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AutenticacaoResponse extends BaseResponse {

    private String emailPrimario;
    @SerializedName("Perfil")
    private Usuario perfil;


}
