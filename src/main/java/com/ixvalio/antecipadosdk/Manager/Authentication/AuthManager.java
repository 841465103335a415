/*
 * Holds an authentication token and its absolute expiry time in memory. Both are backed by one
 * private SharedPreferences file that each subclass shares under its own two keys. The constructor
 * loads stored values. Callers set the token and its lifetime, then call save(). isTokenValid()
 * checks the expiry and wipes an expired token from memory and storage.
 */
package com.ixvalio.antecipadosdk.Manager.Authentication;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Class to manage the local caching and access of authentication tokens
 *
 */
public abstract class AuthManager {

    private static final String SERVICE = "serviceConfig";
    private static final String TAG = AuthManager.class.getSimpleName();
    private SharedPreferences mSharedPreferences;
    private Context mContext;
    private String token;
    private long tokenExpirationDate;

    public AuthManager(Context mContext) {
        this.mContext = mContext;
        refreshAuthentication();
    }

    public void refreshAuthentication() {
        mSharedPreferences = mContext.getSharedPreferences(SERVICE, Context.MODE_PRIVATE);
        // Replaces the in-memory token and expiry with the stored ones, which drops any changes
        // that were not saved.
        load();
    }

    public void save() {
        SharedPreferences.Editor editor = getPreferencesEditor();

        editor.putString(getServiceNameToken(), this.getToken());
        editor.putLong(getServiceNameExpiration(), this.getTokenExpirationDate());

        editor.commit();
    }

    protected void load() {
        this.token = getSharedPreferences().getString(getServiceNameToken(), null);
        // -1 marks a missing expiry; with a null token, isTokenValid returns false before it looks
        // at the expiry.
        this.tokenExpirationDate = getSharedPreferences().getLong(getServiceNameExpiration(), -1);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTokenExpirationDate() {
        return tokenExpirationDate;
    }

    public void setTokenExpirationDate(long tokenExpirationDate) {
        Calendar mCalendar = Calendar.getInstance();
        // The argument is a lifetime in seconds. 100 seconds are taken off as a margin and the
        // result is stored as an absolute time in milliseconds: 3600 gives now plus 3,500,000 ms,
        // and anything under 100 falls in the past.
        tokenExpirationDate = mCalendar.getTimeInMillis() + ((tokenExpirationDate - 100) * 1000);
        this.tokenExpirationDate = tokenExpirationDate;
    }

    public boolean isTokenValid() {
        boolean result = false;
        if (this.getToken() != null) {
            Calendar mCalendar = Calendar.getInstance();

            if (mCalendar.getTimeInMillis() > this.getTokenExpirationDate()) {
                // An expired token is cleared from memory and from the preferences, so this check
                // has a side effect.
                resetToken();
            } else {
                result = true;
            }
        }

        return result;
    }

    public void resetToken() {
        this.token = null;
        this.tokenExpirationDate = -1;

        SharedPreferences.Editor editor = getPreferencesEditor();

        editor.remove(getServiceNameToken());
        editor.remove(getServiceNameExpiration());

        editor.commit();
    }

    protected SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    protected SharedPreferences.Editor getPreferencesEditor() {
        return getSharedPreferences().edit();
    }

    protected abstract String getServiceNameToken();

    protected abstract String getServiceNameExpiration();
}
