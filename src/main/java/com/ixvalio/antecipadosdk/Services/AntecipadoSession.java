/*
 * Adds an Authorization header and fixed language and app-version headers to every Antecipado API
 * request, fetching a client-credentials token when the stored one is not valid. intercept calls
 * getAuthenticationToken, which asks AuthAntecipado whether the token is valid. If it is not, it
 * builds a separate OAuth client without this interceptor, calls it through callOffMainThread, and
 * saves the new token and expiry before building the header. CampaignSession also uses
 * callOffMainThread.
 */
package com.ixvalio.antecipadosdk.Services;

import android.content.Context;
import android.os.Looper;

import com.ixvalio.antecipadosdk.Manager.Authentication.AuthAntecipado;
import com.ixvalio.antecipadosdk.Manager.Authentication.AuthManager;
import com.ixvalio.antecipadosdk.Model.API.AntecipadoAPI.AntecipadoAccessToken;
import com.ixvalio.antecipadosdk.Model.API.AntecipadoAPI.AntecipadoDataTokenResponse;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.API.AntecipadoOAuthAPI;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedString;

public class AntecipadoSession implements RequestInterceptor{

    private Context mContext;
    private AuthManager authManager;

    private static final String TAG = AntecipadoSession.class.getSimpleName();

    public AntecipadoSession(Context mContext) {
        this.mContext = mContext;
        this.authManager = new AuthAntecipado(this.mContext);
    }

    public AuthManager getAuthManager() {
        return this.authManager;
    }

    @Override
    public void intercept(RequestFacade request) {
        // The token lookup runs synchronously for each request, so a refresh holds the request
        // until the OAuth call returns.
        request.addHeader("Authorization", getAuthenticationToken());
        request.addHeader("Accept-Language", "pt-BR");
        request.addHeader("App-Version", "2.0.19");
    }

    private String getAuthenticationToken() {
        String token = null;
        try {
            // Only an invalid token triggers a network call; a valid one is read straight from the
            // manager.
            if(!getAuthManager().isTokenValid()){
                // Request a new token
                final String hash = mContext.getString(R.string.antecipado_hash);
                final AntecipadoOAuthAPI oauth = getoAuthToken();
                AntecipadoDataTokenResponse dataTokenResponse = callOffMainThread(new Callable<AntecipadoDataTokenResponse>() {
                    @Override
                    public AntecipadoDataTokenResponse call() {
                        // The hash resource is sent as Basic credentials, and the body is the
                        // literal text client_credentials.
                        return oauth.authorizationToken("Basic " + hash, new TypedString("client_credentials"));
                    }
                });

                // A null response or a status other than success leaves the stored token
                // unchanged. If getStatus returns null, equals throws, and the catch below makes
                // the method return null.
                if(dataTokenResponse != null && dataTokenResponse.getStatus().equals("success")){
                    AntecipadoAccessToken data = dataTokenResponse.getData();
                    getAuthManager().setToken(data.getAccess_token());
                    getAuthManager().setTokenExpirationDate(data.getExpires_in());
                    getAuthManager().save();
                }
            }
            // Built after the refresh attempt, so it carries a newly saved token when one was
            // obtained.
            token = "Bearer " + getAuthManager().getToken();
        } catch (Exception e) {
            // Any failure, including network, parsing or an interrupted wait, is logged here, and
            // the method returns null instead of throwing into Retrofit.
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "getAuthenticationToken()", e);
        }

        return token;
    }

    /**
     * Retrofit runs interceptors on the calling thread, so a token request made for a call from
     * the main thread runs on a worker thread, and the caller waits for it.
     */
    static <T> T callOffMainThread(Callable<T> call) throws Exception {
        // On a worker thread the call runs directly, and only the main thread gets the extra
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return call.call();
        }
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        // get blocks the caller until the worker finishes and rethrows a failure from the call
        // wrapped in ExecutionException.
        return task.get();
    }

    public AntecipadoOAuthAPI getoAuthToken() {
        // A new OAuth client is built for each refresh, and it has no request interceptor, so the
        // token call itself is not intercepted.
        return new InternalAntecipadoSession(mContext).createService(AntecipadoOAuthAPI.class);
    }

    private static class InternalAntecipadoSession extends ServiceBase {

        public InternalAntecipadoSession(Context c) {
            super(c);
        }

        @Override
        protected RestAdapter.Builder buildService() {
            RestAdapter.Builder b = super.buildService();
            // Converter only, with no interceptor, so token requests do not re-enter
            // AntecipadoSession.
            b.setConverter(new GsonConverter(getGson()));
            return b;
        }

        @Override
        public String getBaseHost() {
            String baseUrl = getContext().getString(R.string.api_antecipado);
            String version = getContext().getString(R.string.antecipado_version);
            return baseUrl + version;
        }

        @Override
        public OkHttpClient getHttpClient() {
            // null selects ServiceBase's default client with two-minute timeouts.
            return null;
        }
    }
}
