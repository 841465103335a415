package com.ixvalio.antecipadosdk.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: which of a set are still missing, and whether a request granted them all.
 */
public class PermissionHelper {

    /**
     * The permissions not granted yet; empty when all are.
     */
    public static String[] checkSelfPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /**
     * False for an empty result too (a request the user dismissed).
     */
    public static boolean checkAllGranted(String[] permissions, int[] grantResults) {
        if (grantResults.length == 0 || grantResults.length != permissions.length) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
