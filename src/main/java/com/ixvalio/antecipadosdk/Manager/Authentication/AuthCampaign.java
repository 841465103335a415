/*
 * Gives AuthManager the preference keys for the campaign token and its expiry. It shares the
 * preference file with the Antecipado token without overwriting it.
 */
package com.ixvalio.antecipadosdk.Manager.Authentication;

import android.content.Context;

/**
 * Class to manage the token of an actual campaign
 *
 */
public class AuthCampaign extends AuthManager {

    private static final String SERVICE_TOKEN_CAMPAIGN = "tokenCampaign";
    private static final String SERVICE_EXPIRATION_CAMPAIGN = "tokenExpirationCampaign";

    public AuthCampaign(Context mContext) {
        super(mContext);
    }

    /**
     * Read during the base constructor's load, so it returns a static constant rather than an
     * instance field.
     */
    @Override
    protected String getServiceNameToken() {
        return SERVICE_TOKEN_CAMPAIGN;
    }

    @Override
    protected String getServiceNameExpiration() {
        return SERVICE_EXPIRATION_CAMPAIGN;
    }
}
