package com.ixvalio.antecipadosdk.Model.API.UserAPI;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.BaseResultAntecipadoV1;
import com.google.gson.annotations.Expose;

/**
 * Classe responsavel por implementar a resposta da requisição de recuperação de senha
 *
 * @ingroup AntecipadoSDK
 */
public class UserRecoverResponse extends BaseResultAntecipadoV1 {
    /**
     * Stays null unless the response body fills it, since no setter exists.
     */
    @Expose
    private String data;

    public UserRecoverResponse() {}

    public String getData() {
        return data;
    }
}
