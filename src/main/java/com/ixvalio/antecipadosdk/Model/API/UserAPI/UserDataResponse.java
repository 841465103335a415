/*
 * Response that carries a BaseUser in the exposed data field, next to what BaseResultAntecipadoV1
 * adds. Gson uses the no-arg constructor and leaves data null until it is filled. It also
 * implements IRequestAntecipado, so it can go where a request type is expected.
 */
package com.ixvalio.antecipadosdk.Model.API.UserAPI;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.BaseResultAntecipadoV1;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.BaseUser;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.IRequestAntecipado;
import com.google.gson.annotations.Expose;

/**
 * Response com os dados do usuario.
 *
 * @ingroup AntecipadoSDK
 */
public class UserDataResponse extends BaseResultAntecipadoV1 implements IRequestAntecipado {
    @Expose
    private BaseUser data;

    public UserDataResponse() {}

    public UserDataResponse(BaseUser baseUser) {
        this.data = baseUser;
    }

    public BaseUser getData() {
        return data;
    }

    public void setData(BaseUser data) {
        this.data = data;
    }
}
