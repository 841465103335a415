/*
 * Request body pairing a campaign id with an owner key, like FilterParticipateRequest but without
 * a date of birth and with getters.
 */
package com.ixvalio.antecipadosdk.Model.API.CampaignAPI;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.IRequestCampaign;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilterUserToCampaignRequest extends IRequestCampaign
{
    /**
     * Serialized under the key id; an unset id goes out as 0, and an unset ownerKey stays null,
     * which Gson omits unless set to serialize nulls.
     */
    @Expose
    @SerializedName("id")
    private int idCampaign;
    @Expose
    private String ownerKey;

    public FilterUserToCampaignRequest()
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

    public String getOwnerKey()
    {
        return this.ownerKey;
    }

    public int getIdCampaign()
    {
        return idCampaign;
    }
}
