/*
 * Keeps the device push token in default SharedPreferences under the key "tokenDevice" and syncs
 * it with the push API for the logged-in user. registerPushToken only stores the token.
 * sendPushAPI must be called afterwards to send the stored token to the server. unregisterPush
 * removes the token from the server and locally. AntecipadoPushService uses the same preference
 * key, so both classes read and replace one shared token.
 */
package com.ixvalio.antecipadosdk.GCMNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.ResponseDefault;
import com.ixvalio.antecipadosdk.Model.API.DeviceModel;
import com.ixvalio.antecipadosdk.Model.API.PushAPI.PushTokenRequest;
import com.ixvalio.antecipadosdk.Model.API.PushAPI.PushUnregisterRequest;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.Services.AntecipadoNewService;
import com.ixvalio.antecipadosdk.Utils.ANUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AntecipadoPushRegistration {

    private static final String TAG = "PushRegistration";

    /**
     * An empty token is logged and ignored, leaving any earlier token in place. Holding the TAG
     * lock keeps this replacement from interleaving with the token read in sendPushAPI.
     */
    public static void registerPushToken(@NonNull Context c, @NonNull String token) {
        synchronized (TAG) {
            if (token.isEmpty()) {
                Log.e(TAG, "Parameter token is empty");
            } else {
                String pushToken = getTokenDevice(c);
                if (pushToken != null) {
                    clearTokenDevice(c);
                }
                setTokenDevice(c, token);
            }
        }
    }

    public static void sendPushAPI(Context context) {
        try {
            synchronized (TAG) {
                final String pushToken = getTokenDevice(context);

                User user = User.getAccount();
                // Nothing is sent without a logged-in user and a non-empty stored token. The
                // request carries the user id, the token, the app's package name as domain, the
                // fixed environment "P" and a DeviceModel built from the context.
                if (user != null && pushToken != null && !pushToken.isEmpty()) {
                    PushTokenRequest pushTokenRequest = new PushTokenRequest();
                    pushTokenRequest.setUserID(user.getUserID());
                    pushTokenRequest.setToken(pushToken);
                    pushTokenRequest.setDomain(ANUtils.getPackageName(context));
                    pushTokenRequest.setEnvironment("P");
                    pushTokenRequest.setDevice(new DeviceModel(context));

                    // The call is asynchronous and its outcome is only logged; no retry happens,
                    // and the stored token is kept either way.
                    AntecipadoNewService.getPushAPI(context).register(pushTokenRequest, new Callback<ResponseDefault>() {
                        @Override
                        public void success(ResponseDefault responseDefault, Response response) {
                            Log.d(TAG, "Antecipado Push register success.\nTOKEN: " + pushToken);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e(TAG, "Antecipado Push register fail", error.getCause());
                        }
                    });
                }
            }
        } catch (Exception ex) {
            // Exceptions while building or issuing the request are logged and not rethrown to the
            // caller.
            Log.e(TAG, "Antecipado Send Push", ex);
        }
    }

    //
    //Remover o token de push
    //
    public static void unregisterPush(Context c) {
        String tokenPush = getTokenDevice(c);

        // With a stored token, the server is asked to unregister that token. Without one, a
        // PushUnregisterRequest built from the context is sent instead.
        if(tokenPush != null) {
            AntecipadoNewService.getPushAPI(c).unregister(tokenPush, new Callback<ResponseDefault>() {
                @Override
                public void success(ResponseDefault responseDefault, Response response) {
                    Log.d(TAG, "Push unregister success (1)");
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d(TAG, "Push unregister fail (1)", error.getCause());
                }
            });
        } else {
            AntecipadoNewService.getPushAPI(c).unregister(new PushUnregisterRequest(c), new Callback<ResponseDefault>() {
                @Override
                public void success(ResponseDefault responseDefault, Response response) {
                    Log.d(TAG, "Push unregister success (2)");
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d(TAG, "Push unregister fail (2)", error.getCause());
                }
            });
        }

        // The local token is removed right after the request is issued, without waiting for either
        // callback, so it is gone even if the server call fails.
        clearTokenDevice(c);
    }

    private static String getTokenDevice(Context mContext) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        return pref.getString("tokenDevice", null);
    }

    private static void setTokenDevice (Context mContext, String tokenDevice) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        pref.edit().putString("tokenDevice", tokenDevice).apply();
    }

    private static void clearTokenDevice (Context mContext) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        pref.edit().remove("tokenDevice").apply();
    }
}
