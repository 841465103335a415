package com.ixvalio.antecipadosdk.Model.API.AntecipadoAPI;

import com.google.gson.annotations.Expose;

import lombok.Getter;

/**
 * OAuth token of the user service; expires_in is in seconds.
 */
@Getter
public class AntecipadoAccessToken {

    @Expose
    private String access_token;
    @Expose
    private long expires_in;
}
