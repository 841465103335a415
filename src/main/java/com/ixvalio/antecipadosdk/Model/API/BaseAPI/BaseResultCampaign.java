/*
 * Result envelope for campaign calls, carrying separate error and success flags plus a message.
 */
package com.ixvalio.antecipadosdk.Model.API.BaseAPI;

import com.google.gson.annotations.Expose;

public class BaseResultCampaign
{
    /**
     * error and success are independent and default to false when absent, so test the flag you
     * need instead of inferring it from the other.
     */
    @Expose
    private boolean error;

    @Expose
    private String message;

    @Expose
    private boolean success;

    public BaseResultCampaign()
    {
    }

    public boolean isError()
    {
        return this.error;
    }

    public String getMessage()
    {
        return message;
    }

    public boolean isSuccess()
    {
        return success;
    }
}
