/*
 * Builds Retrofit clients for the user and push APIs from a private ServiceBase subclass. Each
 * public factory call creates a fresh InternalAntecipadoNewService. Its createService runs
 * ServiceBase.buildService, which this subclass extends with an AntecipadoSession interceptor and
 * a Gson converter that has ISODateAdapter registered for Date. The endpoint joins two string
 * resources, and the HTTP client is ServiceBase's default because getHttpClient returns null.
 */
package com.ixvalio.antecipadosdk.Services;

import android.content.Context;

import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.API.PushAPI;
import com.ixvalio.antecipadosdk.Services.API.UserAPI;
import com.ixvalio.antecipadosdk.Services.Adapters.ISODateAdapter;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.Date;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class AntecipadoNewService {

    public static UserAPI getUserAPI(Context mContext) {
        return new InternalAntecipadoNewService(mContext, null).createService(UserAPI.class);
    }

    @Deprecated
    public static UserAPI getUserAPI(Context mContext, String patternDate) {
        return new InternalAntecipadoNewService(mContext, patternDate).createService(UserAPI.class);
    }

    public static PushAPI getPushAPI(Context mContext) {
        return new InternalAntecipadoNewService(mContext, null).createService(PushAPI.class);
    }

    private static class InternalAntecipadoNewService extends ServiceBase {

        private Context mContext;
        private String patternDate;

        public InternalAntecipadoNewService(Context c, String patternDate) {
            super(c);
            mContext = c;
            this.patternDate = patternDate;
        }

        @Override
        protected GsonBuilder buildGson() {
            GsonBuilder g = super.buildGson();
            // Added on top of the base builder, so the Expose-only field rule from ServiceBase
            // still applies.
            g.registerTypeAdapter(Date.class, new ISODateAdapter());
            return g;
        }

        @Override
        protected RestAdapter.Builder buildService() {
            RestAdapter.Builder b = super.buildService();
            b.setRequestInterceptor(new AntecipadoSession(mContext));
            // getGson calls buildGson again, so the converter's Gson includes the Date adapter
            // registered above.
            b.setConverter(new GsonConverter(getGson()));
            return b;
        }

        @Override
        public String getBaseHost() {
            String baseUrl = getContext().getString(R.string.api_antecipado);
            String version = getContext().getString(R.string.antecipado_version);
            // The two resources are joined with no separator, so any slash between host and
            // version must be part of the resource values.
            return baseUrl + version;
        }

        @Override
        public OkHttpClient getHttpClient() {
            // Returning null makes ServiceBase.buildService create its default client with
            // two-minute timeouts.
            return null;
        }
    }
}
