package com.ixvalio.antecipadosdk.Model.API.UserAPI;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.IRequestAntecipado;
import com.google.gson.annotations.Expose;

/**
 * Classe responsavel por implementar o request de reenvio do usuario.
 *
 * @ingroup AntecipadoSDK
 */
public class UserResendRequest implements IRequestAntecipado {
    /**
     * Sent only when set; with no constructor argument, the caller must call setUsername before
     * sending.
     */
    @Expose
    private String username;

    public void setUsername(String username) {
        this.username = username;
    }
}
