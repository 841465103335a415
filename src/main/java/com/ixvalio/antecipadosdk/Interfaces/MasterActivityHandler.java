package com.ixvalio.antecipadosdk.Interfaces;

/**
 * Interface handler to use in the class that sets MasterActivity
 *
 */
public interface MasterActivityHandler {
    /**
     * Called by the master activity so the implementing class builds its own view.
     */
    void setupView();
}
