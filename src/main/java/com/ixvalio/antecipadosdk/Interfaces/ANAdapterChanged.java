/*
 * Declares one callback, onEmpty, which receives a flag saying whether something is empty.
 */
package com.ixvalio.antecipadosdk.Interfaces;

public interface ANAdapterChanged {
    void onEmpty(boolean isEmpty);
}
