/*
 * Pre-configuration that starts the SDK with an existing person token; also used to pass a newly
 * issued token back to the caller.
 */
package com.ixvalio.antecipadosdk.PreConfig;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ANToken extends AntecipadoPreConfig {

    /**
     * Gson reads and writes this field under the JSON name "token".
     */
    @Expose
    @SerializedName("token")
    private String personToken;

    public ANToken(@NonNull AntecipadoResultListener antecipadoResult, @NonNull String personToken) {
        super(antecipadoResult);
        this.personToken = personToken;
    }

    /**
     * Builds a token without a listener, used for the token handed back in a success callback.
     */
    protected ANToken(String personToken) {
        super(null);
        this.personToken = personToken;
    }

    public String getPersonToken() {
        return personToken;
    }
}
