package com.ixvalio.antecipadosdk.Model.API.CampaignAPI;

import com.google.gson.annotations.Expose;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.IRequestCampaign;

import lombok.Setter;

/**
 * Query of the campaign list: filter all|ended|active, order distance|endDate, sort, the
 * device position (only when known) and whether test campaigns come too.
 */
@Setter
public class FilterCampaignRequest extends IRequestCampaign {

    @Expose
    private String filter;
    @Expose
    private String order;
    @Expose
    private String sort;
    @Expose
    private Double latitude;
    @Expose
    private Double longitude;
    @Expose
    private boolean showTest;
}
