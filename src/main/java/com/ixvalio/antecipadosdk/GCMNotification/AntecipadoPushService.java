/*
 * Fetches a GCM token from InstanceID on the IntentService worker thread and registers it with the
 * push API for the logged-in user. onHandleIntent gets the token and passes it to
 * registrationPushToken. That method stores the token under the "tokenDevice" preference and sends
 * it to the server. logoutRegistration unregisters and clears that stored token.
 * AntecipadoPushRegistration reads and writes the same key.
 */
package com.ixvalio.antecipadosdk.GCMNotification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.ResponseDefault;
import com.ixvalio.antecipadosdk.Model.API.DeviceModel;
import com.ixvalio.antecipadosdk.Model.API.PushAPI.PushTokenRequest;
import com.ixvalio.antecipadosdk.Model.API.PushAPI.PushUnregisterRequest;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.Services.AntecipadoNewService;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.ANUtils;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Deprecated
public class AntecipadoPushService extends IntentService {

    private static final String TAG = "RegistrationService";
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public AntecipadoPushService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The token is requested for SENDER_ID with scope "GCM". An IOException from getToken is
        // printed and ends the handling, so nothing is stored or sent.
        synchronized (TAG) {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = null;
            try {
                Log.i(TAG, "Register Push");
                token = instanceID.getToken(SENDER_ID, "GCM", null);
                ANLog.createLog(ANLog.LogType.DEBUG, TAG, token);

                registrationPushToken(this, token);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //
    //Registrar o token de push
    //
    public static void registrationPushToken(Context c, final String token) {
        User user = User.getAccount();
        // The token is stored and sent only when a user is logged in and the token is non-empty;
        // otherwise the previously stored token stays untouched.
        if (user != null && token != null && !token.isEmpty()) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
            // Storing happens before the request, so the token stays saved even if the server
            // registration later fails.
            pref.edit().putString("tokenDevice", token).apply();

            PushTokenRequest pushTokenRequest = new PushTokenRequest();
            pushTokenRequest.setUserID(user.getUserID());
            pushTokenRequest.setToken(token);
            pushTokenRequest.setDomain(ANUtils.getPackageName(c));
            pushTokenRequest.setEnvironment("P");
            pushTokenRequest.setDevice(new DeviceModel(c));

            // Asynchronous; success and failure are only logged.
            AntecipadoNewService.getPushAPI(c).register(pushTokenRequest, new Callback<ResponseDefault>() {
                @Override
                public void success(ResponseDefault responseDefault, Response response) {
                    Log.d(TAG, "Push register success.\nTOKEN: " + token);
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, "Push register fail", error.getCause());
                }
            });
        }
    }

    //
    //Apos fazer o logout, remover o token de push
    //
    public static void logoutRegistration(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);

        String tokenPush = pref.getString("tokenDevice", null);
        // A stored token is unregistered by value; otherwise a PushUnregisterRequest built from
        // the context is sent.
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

        // The preference is cleared as soon as the request is issued, whatever the request's later
        // result.
        pref.edit().remove("tokenDevice").apply();
    }
}
