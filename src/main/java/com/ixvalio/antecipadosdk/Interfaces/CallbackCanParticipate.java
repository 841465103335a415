package com.ixvalio.antecipadosdk.Interfaces;

/**
 * Reports the outcome of checking whether the user may join a campaign.
 */
public interface CallbackCanParticipate {

    /// Callback to let you know that you are participating
    void participating();

    void canParticipate(boolean response);
    /**
     * Same as the one-argument form, with a message to show alongside the result.
     */
    void canParticipate(boolean response, String message);
}
