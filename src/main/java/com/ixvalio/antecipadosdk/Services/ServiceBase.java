/*
 * A template for building Retrofit 1 clients: subclasses supply the endpoint and an optional
 * OkHttpClient, and may extend buildGson and buildService. createService calls buildService,
 * builds the RestAdapter and creates the interface proxy, so each call yields a new adapter and
 * client. The Gson built here serializes and deserializes only fields marked with Expose.
 */
package com.ixvalio.antecipadosdk.Services;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixvalio.antecipadosdk.AntecipadoConfig;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public abstract class ServiceBase {

    public static final String TAG = ServiceBase.class.getName();
    private Context mContext;

    public ServiceBase(Context c) {
        this.mContext = c;
    }

    protected GsonBuilder buildGson() {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation();
    }

    protected RestAdapter.Builder buildService() {
        String endpoint = getBaseHost();
        ANLog.createLog(ANLog.LogType.INFO, TAG, "URL Base: " + endpoint);

        OkHttpClient client = getHttpClient();
        // null means the subclass has no custom client, so a default one with two-minute read and
        // connect timeouts is made.
        if(client == null) {
            client = new OkHttpClient();
            client.setReadTimeout(2, TimeUnit.MINUTES);
            client.setConnectTimeout(2, TimeUnit.MINUTES);
        }

        // Full request and response logging is enabled only when the config's debug flag is on.
        return new RestAdapter.Builder()
                .setLogLevel(AntecipadoConfig.getInstance().isDebug() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .setClient(new OkClient(client));
    }

    public abstract String getBaseHost();
    public abstract OkHttpClient getHttpClient();

    public Gson getGson() {
        // A new Gson is built on every call from the current buildGson, so it always includes the
        // subclass overrides.
        return buildGson().create();
    }

    public <T> T createService(@NonNull Class<T> mClass) {
        return this.buildService().build().create(mClass);
    }

    public Context getContext() {
        return mContext;
    }
}
