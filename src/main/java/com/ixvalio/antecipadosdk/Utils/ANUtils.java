/*
 * Static helpers for device and UI checks: CyanogenMod detection, whether the app's task is in
 * front, Play Services availability, URL validation, and a TextWatcher that formats EditText input
 * against a '#' mask. On each change, insert uses unmask to recover the raw characters from the
 * masked text.
 */
package com.ixvalio.antecipadosdk.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

public abstract class ANUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Tries three signals in order: the os.version property, a system feature flag, then the first
     * line of /proc/version. Any exception is swallowed and yields false, including a null
     * property or an empty file.
     */
    public static boolean isCyanogenMod(PackageManager pm) {
        String version = System.getProperty("os.version");
        boolean retorno = false;
        BufferedReader bufferedReader = null;

        try {
            if (version.contains("cyanogenmod") || pm.hasSystemFeature("com.cyanogenmod.android")) {
                retorno = true;
            } else {
                bufferedReader = new BufferedReader(new FileReader("/proc/version"), 256);
                version = bufferedReader.readLine();
                if(version.contains("cyanogenmod"))
                    retorno = true;
            }

            Log.i("ANTECIPADO", "Version: " + version);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if(bufferedReader != null) {
                try { bufferedReader.close();
                } catch(IOException e) {}
            }
        }
        return retorno;
    }

    public static boolean isApplicationTaskOnTop(final Context context) {
        boolean result = false;
        final String packageName = getPackageName(context);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The first entry is the task the user is currently in, and only its base activity's
        // package is compared with this app's package.
        List<ActivityManager.RunningTaskInfo> recentTasks = am.getRunningTasks(Integer.MAX_VALUE);
        if (recentTasks != null && recentTasks.size() > 0) {
            ActivityManager.RunningTaskInfo t = recentTasks.get(0);
            String pack =  t.baseActivity.getPackageName();
            if ((pack).equals(packageName)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Request code handed to the error dialog, so the outcome returns to the activity's
     * onActivityResult with this value.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static boolean checkPlayServices(Activity context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, context, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("***GCM_SERVICE***", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    public static boolean isValidUrl(String url) {
        boolean retorno = false;
        try {
            URL u = new URL(url);
            u.toURI();
            retorno = true;
        }
        catch(MalformedURLException | URISyntaxException e) {
        }
        return retorno;
    }

    public static String unmask(String s) {
        // Strips only the separators . - / ( ); for example '(11) 9999-0000' becomes '11
        // 99990000', keeping the space.
        return s.replaceAll("[.]", "")
                .replaceAll("[-]", "")
                .replaceAll("[/]", "")
                .replaceAll("[(]", "")
                .replaceAll("[)]", "");
    }

    /**
     * Returns a watcher that rewrites editText on every change: '#' marks a slot for one input
     * character, and any other mask character is inserted as a literal. Mask literals must be
     * characters that unmask removes, otherwise they would be read back as input on the next
     * change.
     */
    public static TextWatcher insert(final String mask, final EditText editText) {
        return new TextWatcher() {
            boolean isUpdating;
            // Holds the unmasked text of the last value the watcher wrote, and is used to tell
            // typing from deleting.
            String old = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = ANUtils.unmask(s.toString());
                String itemMask = "";

                // The change below comes from our own setText call
                if (isUpdating) {
                    // Records the text just written and clears the flag, so this re-entrant call
                    // neither reformats again nor recurses.
                    old = str;
                    isUpdating = false;
                    return;
                }

                int i = 0;
                charLoop:
                    for (char m: mask.toCharArray()) {
                        // Literals are added only while the unmasked text has grown. For example,
                        // with mask '###.###', typing a fourth digit after '123' yields '123.4'.
                        if (m != '#' && str.length() > old.length()) {
                            itemMask += m;
                            continue;
                        }

                        try {
                            itemMask += str.charAt(i);
                        }
                        catch (Exception e) {
                            break charLoop;
                        }

                        i++;
                    }

                // Set before setText, which calls onTextChanged again synchronously; that call
                // then takes the early return above.
                isUpdating = true;
                editText.setText(itemMask);
                editText.setSelection(itemMask.length());
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable editable) { }
        };
    }
}
