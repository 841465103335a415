/*
 * Request body naming a campaign, an owner key and a date of birth; it has setters but no getters.
 */
package com.ixvalio.antecipadosdk.Model.API.CampaignAPI;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.IRequestCampaign;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilterParticipateRequest extends IRequestCampaign
{
    /**
     * Sent under the JSON key id and stays 0 if setIdCampaign is never called.
     */
    @Expose
    @SerializedName("id")
    private int idCampaign;
    @Expose
    private String ownerKey;
    /**
     * Kept as a plain string, so no date format is checked here.
     */
    @Expose
    private String dateOfBirth;

    public FilterParticipateRequest()
    {
    }

    public void setIdCampaign(int idCampaign)
    {
        this.idCampaign = idCampaign;
    }

    public void setOwnerKey(String ownerKey)
    {
        this.ownerKey = ownerKey;
    }

    public void setDateOfBirth(String dateOfBirth)
    {
        this.dateOfBirth = dateOfBirth;
    }
}
