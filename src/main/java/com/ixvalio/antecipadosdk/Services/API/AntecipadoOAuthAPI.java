/*
 * Declares one synchronous token request: the caller supplies the full Authorization header value,
 * and grant_type goes as a text part.
 */
package com.ixvalio.antecipadosdk.Services.API;

import com.ixvalio.antecipadosdk.Model.API.AntecipadoAPI.AntecipadoDataTokenResponse;

import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedString;

public interface AntecipadoOAuthAPI {
    /**
     * Returns the parsed response directly, so the calling thread blocks until the response
     * arrives.
     */
    @Multipart
    @POST("/oauth/token")
    public AntecipadoDataTokenResponse authorizationToken(@Header("Authorization") String authorization,
                                                          @Part("grant_type") TypedString grantType);
}
