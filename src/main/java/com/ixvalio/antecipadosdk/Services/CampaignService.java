/*
 * Builds Retrofit clients for the Antecipado, campaign and document APIs, all against the
 * api_campanhas host. Each factory makes a new InternalCampaignService, configured either by an
 * optional Gson date pattern or by an image flag. Its buildService adds a CampaignSession
 * interceptor and, unless the image flag is set, a Gson converter. Off Wi-Fi it supplies its own
 * client with five-minute timeouts; on Wi-Fi it returns null, so ServiceBase uses its two-minute
 * default.
 */
package com.ixvalio.antecipadosdk.Services;

import android.content.Context;

import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.API.AntecipadoAPI;
import com.ixvalio.antecipadosdk.Services.API.CampaignAPI;
import com.ixvalio.antecipadosdk.Services.API.DocumentAPI;
import com.ixvalio.antecipadosdk.Utils.ANNetwork;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class CampaignService {

    private static final String TAG = CampaignService.class.getName();

    public static AntecipadoAPI getCampaignAntecipadoApi(Context mContext) {
        return new InternalCampaignService(mContext).createService(AntecipadoAPI.class);
    }

    public static AntecipadoAPI getCampaignAntecipadoApi(Context mContext, String patternDate) {
        return new InternalCampaignService(mContext, patternDate).createService(AntecipadoAPI.class);
    }

    public static CampaignAPI getCampaignApi(Context mContext, String patternDate) {
        return new InternalCampaignService(mContext, patternDate).createService(CampaignAPI.class);
    }

    public static DocumentAPI getDocumentApi(Context mContext, String patternDate) {
        return new InternalCampaignService(mContext, patternDate).createService(DocumentAPI.class);
    }

    public static DocumentAPI getDocumentApi(Context mContext, boolean isImage) {
        // With isImage true no Gson converter is set, so the adapter falls back to Retrofit's
        // default converter instead of the Expose-only Gson built here.
        return new InternalCampaignService(mContext, isImage).createService(DocumentAPI.class);
    }

    private static class InternalCampaignService extends ServiceBase {

        private Context mContext;
        private String patternDate;
        /**
         * Defaults to false, so only the boolean constructor can skip the custom converter.
         */
        private boolean isImage = false;

        public InternalCampaignService(Context c) {
            super(c);
            this.mContext = c;
            this.patternDate = null;
        }

        public InternalCampaignService(Context c, String patternDate) {
            super(c);
            this.mContext = c;
            this.patternDate = patternDate;
        }

        public InternalCampaignService(Context c, boolean isImage) {
            super(c);
            this.mContext = c;
            this.isImage = isImage;
            this.patternDate = null;
        }

        @Override
        protected GsonBuilder buildGson() {
            GsonBuilder g = super.buildGson();
            // Without a pattern, Gson's default date handling applies. With one, Gson formats and
            // parses every Date using that pattern.
            if(patternDate != null)
                g.setDateFormat(patternDate);
            return g;
        }

        @Override
        protected RestAdapter.Builder buildService() {
            RestAdapter.Builder b = super.buildService();
            // Every client built here, image ones included, carries the campaign token header.
            b.setRequestInterceptor(new CampaignSession(mContext));
            if(!isImage)
                b.setConverter(new GsonConverter(getGson()));
            return b;
        }

        @Override
        public String getBaseHost() {
            return getContext().getString(R.string.api_campanhas);
        }

        @Override
        public OkHttpClient getHttpClient() {
            OkHttpClient okHttpClient = null;
            // Example: on Wi-Fi this returns null and timeouts are two minutes; otherwise a new
            // client with five-minute read and connect timeouts is used.
            if(!ANNetwork.isConnectedWifi(mContext)) {
                okHttpClient = new OkHttpClient();
                okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
                okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
            }
            return okHttpClient;
        }
    }
}
