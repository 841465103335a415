package com.ixvalio.antecipadosdk.Model.API.UserAPI;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.BaseResultAntecipadoV1;
import com.google.gson.annotations.Expose;

/**
 * Classe responsavel por implementar o response do reenvio do usuario.
 *
 * @ingroup AntecipadoSDK
 */
public class UserResendResponse extends BaseResultAntecipadoV1 {
    /**
     * Filled only by deserialization; no constructor or setter assigns it.
     */
    @Expose
    private String data;

    public UserResendResponse() {
        // Empty
    }

    public String getData() {
        return data;
    }
}
