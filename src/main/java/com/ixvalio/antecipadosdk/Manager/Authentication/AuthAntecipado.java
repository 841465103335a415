/*
 * Supplies the two preference keys under which AuthManager keeps this token and its expiry. They
 * differ from the campaign token's keys in the same preference file.
 */
package com.ixvalio.antecipadosdk.Manager.Authentication;

import android.content.Context;

/**
 * Class to manage the token of Antecipado
 *
 */
public class AuthAntecipado extends AuthManager {

    private static final String SERVICE_TOKEN_ANTECIPADO = "tokenAntecipado";
    private static final String SERVICE_EXPIRATION_ANTECIPADO = "tokenExpirationAntecipado";

    public AuthAntecipado(Context mContext) {
        super(mContext);
    }

    /**
     * Called from the base constructor through load(), so it returns a static constant.
     */
    @Override
    protected String getServiceNameToken() {
        return SERVICE_TOKEN_ANTECIPADO;
    }

    @Override
    protected String getServiceNameExpiration() {
        return SERVICE_EXPIRATION_ANTECIPADO;
    }
}
