package com.ixvalio.antecipadosdk.Interfaces;

import android.location.Location;

/**
 * Indica que a localização foi atualizada
 */
public interface ChangeLocationHandler {
    /**
     * Receives the newest location; ANLocationManager never passes null here.
     */
    void changeLocation(Location newLocation);
}
