/*
 * Base type for ways of starting the SDK, holding the result listener and a domain.
 */
package com.ixvalio.antecipadosdk.PreConfig;

import com.google.gson.annotations.Expose;

public abstract class AntecipadoPreConfig {

    protected AntecipadoResultListener antecipadoResult;
    @Expose
    protected String domain;

    public AntecipadoPreConfig(AntecipadoResultListener antecipadoResult) {
        this.antecipadoResult = antecipadoResult;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
