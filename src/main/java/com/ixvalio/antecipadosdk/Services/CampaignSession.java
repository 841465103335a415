/*
 * Adds a Bearer token header to campaign-host requests. When AuthCampaign reports the token
 * invalid, it refreshes it through an OAuth call that uses Basic credentials. getDigest builds
 * those credentials as the Base64 of the configured app id and secret joined by a colon. The
 * refresh runs through AntecipadoSession.callOffMainThread on a separate client without this
 * interceptor, and a non-null response is stored and saved in the auth manager before the header
 * is built.
 */
package com.ixvalio.antecipadosdk.Services;

import android.content.Context;
import android.util.Base64;

import com.ixvalio.antecipadosdk.AntecipadoConfig;
import com.ixvalio.antecipadosdk.Manager.Authentication.AuthCampaign;
import com.ixvalio.antecipadosdk.Manager.Authentication.AuthManager;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.CampaignTokenResponse;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.API.CampaignOAuthAPI;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.Callable;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class CampaignSession implements RequestInterceptor {

    private Context mContext;
    private AuthManager authManager;

    private static final String TAG = CampaignSession.class.getSimpleName();

    public CampaignSession(Context mContext) {
        this.mContext = mContext;
        this.authManager = new AuthCampaign(this.mContext);
    }

    public AuthManager getAuthManager() {
        return this.authManager;
    }

    @Override
    public void intercept(RequestFacade request) {
        // Only Authorization is added here, unlike AntecipadoSession, which also sends language
        // and version headers.
        request.addHeader("Authorization", getAuthenticationToken());
    }

    private String getAuthenticationToken() {
        String token = null;
        try {
            if(!getAuthManager().isTokenValid()){
                // Request a new token
                final String digest = getDigest();
                final CampaignOAuthAPI oauth = getoAuthToken();
                CampaignTokenResponse campaignTokenResponse = AntecipadoSession.callOffMainThread(new Callable<CampaignTokenResponse>() {
                    @Override
                    public CampaignTokenResponse call() {
                        return oauth.authorizationToken("Basic " + digest);
                    }
                });

                // Any non-null response is accepted without a status check, and a null one leaves
                // the stored token as it is.
                if(campaignTokenResponse != null){
                    getAuthManager().setToken(campaignTokenResponse.getAccess_token());
                    getAuthManager().setTokenExpirationDate(campaignTokenResponse.getExpires_in());
                    getAuthManager().save();
                }
            }
            // If the manager holds no token, string concatenation yields the text Bearer null
            // rather than throwing.
            token = "Bearer " + getAuthManager().getToken();
        } catch (Exception e) {
            // Missing credentials, network errors and wait failures all end here, and the method
            // then returns null.
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "getAuthenticationToken()", e);
        }

        return token;
    }

    public CampaignOAuthAPI getoAuthToken() {
        return new InternalCampaignSession(mContext).createService(CampaignOAuthAPI.class);
    }

    private String getDigest() {
        AntecipadoConfig config = AntecipadoConfig.getInstance();

        if(config.getAntecipadoAppId() == null || config.getAntecipadoAppSecret() == null){
            throw new NullPointerException("Antecipado AppID or Antecipado App Secret not found!");
        }

        // Example: id abc and secret xyz give abc:xyz, which is encoded as YWJjOnh5eg==.
        String str = config.getAntecipadoAppId() + ":" + config.getAntecipadoAppSecret();
        // NO_WRAP: a trailing newline (Base64.DEFAULT) is refused in a header value by OkHttp.
        // getBytes uses the platform charset.
        return Base64.encodeToString(str.getBytes(),  Base64.NO_WRAP);
    }

    private static class InternalCampaignSession extends ServiceBase {

        public InternalCampaignSession(Context c) {
            super(c);
        }

        @Override
        protected RestAdapter.Builder buildService() {
            RestAdapter.Builder b = super.buildService();
            // Converter only, with no interceptor, so token requests do not recurse into
            // CampaignSession.
            b.setConverter(new GsonConverter(getGson()));
            return b;
        }

        @Override
        public String getBaseHost() {
            return getContext().getString(R.string.api_campanhas);
        }

        @Override
        public OkHttpClient getHttpClient() {
            // null selects ServiceBase's default client with two-minute timeouts.
            return null;
        }
    }
}
