package com.ixvalio.antecipadosdk.Services.API;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.ResponseDefault;
import com.ixvalio.antecipadosdk.Model.API.PushAPI.PushTokenRequest;
import com.ixvalio.antecipadosdk.Model.API.PushAPI.PushUnregisterRequest;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Push token registration against the backend.
 */
public interface PushAPI {
    @POST("/push/register")
    public void register(@Body PushTokenRequest tokenRequest, Callback<ResponseDefault> callback);

    /**
     * Two unregister forms exist: this one sends the token in a body, the next one in the path.
     */
    @DELETE("/push/unregister")
    public void unregister(@Body PushUnregisterRequest tokenRequest, Callback<ResponseDefault> callback);

    /**
     * The token is placed in the path, so it must be non-empty and is URL-encoded by Retrofit.
     */
    @DELETE("/push/unregister/{token}")
    public void unregister(@Path("token") String token, Callback<ResponseDefault> callback);
}
