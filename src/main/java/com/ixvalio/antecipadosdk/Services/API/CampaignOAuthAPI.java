/*
 * Declares a synchronous GET token request that sends only an Authorization header and returns the
 * parsed response directly.
 */
package com.ixvalio.antecipadosdk.Services.API;

import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.CampaignTokenResponse;

import retrofit.http.GET;
import retrofit.http.Header;

public interface CampaignOAuthAPI {
    @GET("/oauth/token")
    public CampaignTokenResponse authorizationToken(@Header("Authorization") String authorization);
}
