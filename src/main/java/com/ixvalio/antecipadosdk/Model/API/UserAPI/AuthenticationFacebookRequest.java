package com.ixvalio.antecipadosdk.Model.API.UserAPI;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.IRequestAntecipado;
import com.google.gson.annotations.Expose;

/**
 * Classe responsavel por implementar o request da validação do facebook.
 *
 * @ingroup AntecipadoSDK
 */
public class AuthenticationFacebookRequest implements IRequestAntecipado {
    @Expose
    private String facebookID;

    public AuthenticationFacebookRequest(String facebookID) {
        this.facebookID = facebookID;
    }

    public String getFacebookID() {
        return facebookID;
    }
}
