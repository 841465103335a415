/*
 * Declares push-token registration and two unregister variants, one carrying a request body and
 * one passing the token in the path.
 */
package com.ixvalio.antecipadosdk.Services.API;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.ResponseDefault;
import com.ixvalio.antecipadosdk.Model.API.PushAPI.PushTokenRequest;
import com.ixvalio.antecipadosdk.Model.API.PushAPI.PushUnregisterRequest;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.RestMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface PushAPI {
    @POST("/push/register")
    public void register(@Body PushTokenRequest tokenRequest, Callback<ResponseDefault> callback);

    /**
     * Uses the custom annotation because Retrofit's built-in DELETE sends no body; this one lets
     * the PushUnregisterRequest travel as the request body.
     */
    @DeleteWithBody("/push/unregister")
    public void unregister(@Body PushUnregisterRequest tokenRequest, Callback<ResponseDefault> callback);

    /**
     * DELETE request that carries a body.
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @RestMethod(value = "DELETE", hasBody = true)
    @interface DeleteWithBody {
        /**
         * Holds the relative path, which Retrofit reads the same way as the value of its built-in
         * method annotations.
         */
        String value();
    }

    /**
     * This overload puts the token into a path segment, so no request body is sent.
     */
    @DELETE("/push/unregister/{token}")
    public void unregister(@Path("token") String token, Callback<ResponseDefault> callback);
}
