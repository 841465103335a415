/*
 * Upload result combining the campaign error and success flags with the server's record of the
 * stored file: its id, name, status, protocol, sequence and time estimates.
 */
package com.ixvalio.antecipadosdk.Model.API.CampaignAPI;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.BaseResultCampaign;
import com.google.gson.annotations.Expose;

public class DocumentUploadResponse extends BaseResultCampaign
{
    @Expose
    private String id;

    @Expose
    private String filename;

    @Expose
    private int status;

    @Expose
    private String statusMessage;

    @Expose
    private int protocol;

    @Expose
    private int sequence;

    /**
     * Both estimates are plain ints in the server's unit and read as 0 when the response leaves
     * them out.
     */
    @Expose
    private int estimatedTime;

    @Expose
    private int processingEstimatedTime;

    public String getId()
    {
        return id;
    }

    public String getFilename()
    {
        return filename;
    }

    public int getStatus()
    {
        return status;
    }

    public String getStatusMessage()
    {
        return statusMessage;
    }

    public int getProtocol()
    {
        return protocol;
    }

    public int getSequence()
    {
        return sequence;
    }

    public int getEstimatedTime()
    {
        return estimatedTime;
    }

    public int getProcessingEstimatedTime()
    {
        return processingEstimatedTime;
    }

}
