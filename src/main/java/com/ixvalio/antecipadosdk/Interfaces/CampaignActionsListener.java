package com.ixvalio.antecipadosdk.Interfaces;

import android.view.View;

import com.ixvalio.antecipadosdk.Model.Entity.Campaign;

/**
 * Interface listener to notify the events of buttons in campaigns card
 */
public interface CampaignActionsListener {
    /**
     * Fired by the send button of a campaign card, with the campaign bound to that card.
     */
    void onClickSendAction(View view, Campaign model);

    /**
     * Fired by the detail button of a campaign card, with the campaign bound to that card.
     */
    void onClickDetailAction(View view, Campaign model);
}
