package com.ixvalio.antecipadosdk.Model.API.PushAPI;

import com.google.gson.annotations.Expose;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.IRequestAntecipado;
import com.ixvalio.antecipadosdk.Model.API.DeviceModel;

import lombok.Setter;

/**
 * Push token of this device for a user of a domain (app package).
 */
@Setter
public class PushTokenRequest implements IRequestAntecipado {

    @Expose
    private String userID;
    @Expose
    private String token;
    @Expose
    private String domain;
    @Expose
    private String environment;
    @Expose
    private DeviceModel device;
}
