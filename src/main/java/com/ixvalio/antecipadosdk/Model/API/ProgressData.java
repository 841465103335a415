/*
 * Gson target for a progress count and a verified flag from the API; both are read-only after
 * parsing.
 */
package com.ixvalio.antecipadosdk.Model.API;

import com.google.gson.annotations.Expose;

public class ProgressData {

    @Expose
    private long progress;

    @Expose
    private boolean verified;

    public long getProgress() {
        return progress;
    }

    public boolean isVerified() {
        return verified;
    }

}
