package com.ixvalio.antecipadosdk.Model.API.UserAPI;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.BaseResultAntecipadoV1;
import com.ixvalio.antecipadosdk.Model.API.ProgressData;
import com.google.gson.annotations.Expose;

/**
 * Classe de response referente a funão de progresso
 *
 * @ingroup AntecipadoSDK
 */
public class UserProfileProgressResponse extends BaseResultAntecipadoV1 {
    /**
     * Stays null until a deserializer fills it, since no constructor or setter assigns it.
     */
    @Expose
    private ProgressData data;

    public UserProfileProgressResponse() {
        // Empty
    }

    public ProgressData getData() {
        return data;
    }
}
