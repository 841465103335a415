package com.ixvalio.antecipadosdk.Model.API.CampaignAPI;

import com.google.gson.annotations.Expose;

import lombok.Getter;

/**
 * OAuth token of the campaign host; expires_in is in seconds.
 */
@Getter
public class CampaignTokenResponse {

    @Expose
    private String access_token;
    @Expose
    private long expires_in;
}
