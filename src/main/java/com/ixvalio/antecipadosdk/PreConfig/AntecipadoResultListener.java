/*
 * Callbacks the loader uses to report success or an error code.
 */
package com.ixvalio.antecipadosdk.PreConfig;

public interface AntecipadoResultListener {

    public void AntecipadoSuccess(ANToken token);

    public void AntecipadoError(int code, String msg);
}
