/*
 * Gathers the device identity that is sent to the API. The constructor reads the Android secure
 * ID, a device name from a helper, a fixed OS label and the release string once, and the getters
 * only return those captured values.
 */
package com.ixvalio.antecipadosdk.Model.API;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ixvalio.androidcommon.helpers.UtilsHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceModel {

    @Expose
    private String id;

    @Expose
    private String model;

    @Expose
    @SerializedName("OS")
    private String os;

    @Expose
    @SerializedName("OSVersion")
    private String osVersion;

    public DeviceModel(Context context) {

        // The ANDROID_ID is read through the given Context's content resolver; the Context is used
        // only here and is not kept.
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        model = UtilsHelper.getDeviceName();
        os = "android";
        osVersion = Build.VERSION.RELEASE;

    }

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
