/*
 * Common status envelope for Antecipado responses; subclasses add their own payload fields next to
 * status, code and message.
 */
package com.ixvalio.antecipadosdk.Model.API.BaseAPI;

import com.google.gson.annotations.Expose;

public abstract class BaseResultAntecipadoV1
{
    @Expose
    private String status;

    @Expose
    private int code;

    @Expose
    private String  message;

    public BaseResultAntecipadoV1()
    {
    }

    public String getStatus()
    {
        return this.status;
    }

    /**
     * Requires a non-null status; the match is exact and case-sensitive, and a status that is
     * neither "success" nor "error" makes both checks false.
     */
    public boolean isStatusSuccess() {
        return getStatus().equals("success");
    }

    public boolean isStatusError() {
        return getStatus().equals("error");
    }

    public int getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }
}
