/*
 * Callback that the pager adapter calls when fetching content fails for lack of connection.
 */
package br.com.pritelin.ui.tendencias;

public interface ConnectionListener {
    void onConnectionError();
}
