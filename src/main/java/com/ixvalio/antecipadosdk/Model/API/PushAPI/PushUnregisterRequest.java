/*
 * Request body that identifies this device and app when unregistering from push. The constructor
 * fills all four fields once from the Context: id and OS from DeviceModel, domain from the package
 * name. Getters are read-only, and the @Expose fields are what Gson serializes.
 */
package com.ixvalio.antecipadosdk.Model.API.PushAPI;

import android.content.Context;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.IRequestAntecipado;
import com.ixvalio.antecipadosdk.Model.API.DeviceModel;
import com.ixvalio.antecipadosdk.Utils.ANUtils;
import com.google.gson.annotations.Expose;

public class PushUnregisterRequest implements IRequestAntecipado {

    @Expose
    private String deviceID;
    @Expose
    private String domain;
    @Expose
    private String os;
    @Expose
    private String environment;

    public PushUnregisterRequest(Context context) {
        DeviceModel deviceModel = new DeviceModel(context);
        this.deviceID = deviceModel.getId();
        this.domain = ANUtils.getPackageName(context);
        this.os = deviceModel.getOs();
        // Environment is always the fixed value "P", and no setter can change it.
        this.environment = "P";
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDomain() {
        return domain;
    }

    public String getOs() {
        return os;
    }

    public String getEnvironment() {
        return environment;
    }
}
