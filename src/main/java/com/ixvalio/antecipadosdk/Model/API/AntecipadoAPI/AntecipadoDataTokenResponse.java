/*
 * Response wrapper whose data field holds the access token, next to the status, code and message
 * it inherits from BaseResultAntecipadoV1.
 */
package com.ixvalio.antecipadosdk.Model.API.AntecipadoAPI;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.BaseResultAntecipadoV1;
import com.google.gson.annotations.Expose;

public class AntecipadoDataTokenResponse extends BaseResultAntecipadoV1
{
    @Expose
    private AntecipadoAccessToken data;

    public AntecipadoAccessToken getData()
    {
        return data;
    }
}
