package com.ixvalio.androidcommon.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device facts: whether a network is up and the device's display name.
 */
public class UtilsHelper {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Manufacturer and model, e.g. "Samsung SM-G930F"; the model alone when it already starts with
     * the manufacturer.
     */
    public static String getDeviceName() {
        String fabricante = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String modelo = Build.MODEL == null ? "" : Build.MODEL;
        String nome = modelo.toLowerCase().startsWith(fabricante.toLowerCase()) ? modelo : fabricante + " " + modelo;
        return nome.isEmpty() ? nome : Character.toUpperCase(nome.charAt(0)) + nome.substring(1);
    }
}
