/*
 * Registers the device with GCM using the sender key from resources. It then passes the resulting
 * token to AntecipadoPushRegistration and returns it. It also reads the device's Android ID. The
 * fields are filled in by the generated PushManager_ subclass.
 */
package br.com.pritelin.push;

import android.content.Context;
import android.provider.Settings;

import br.com.pritelin.R;

import com.ixvalio.antecipadosdk.GCMNotification.AntecipadoPushRegistration;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class PushManager {
    @RootContext
    Context mContext;

    @StringRes(R.string.push_key)
    String pushKey;

    public String registrarPush() {
        // If register throws IOException, "0" is the value both registered with the SDK and
        // returned.
        String regid = "0";

        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mContext);
            // gcm.register blocks on the network, so registrarPush must not run on the main
            // thread.
            regid = gcm.register(pushKey);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This runs on the failure path too, so the SDK then receives "0".
        AntecipadoPushRegistration.registerPushToken(mContext, regid);

        return regid;
    }

    public String obterDeviceId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
