package br.com.pritelin.toolbox.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.support.v4.content.ContextCompat;

import br.com.pritelin.R;

import java.util.List;

/**
 * Opens web pages in a Chrome Custom Tab when a browser that supports them is installed, else in
 * the default browser.
 */
public class CustomTabsHelper {

    public static void openUrl(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        String pacote = getPackageNameToUse(activity, uri);
        if (pacote != null) {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setToolbarColor(ContextCompat.getColor(activity, R.color.pritelin_primary))
                    .setShowTitle(true)
                    .build();
            customTabsIntent.intent.setPackage(pacote);
            customTabsIntent.launchUrl(activity, uri);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * The first browser that opens the url and offers the Custom Tabs service, or null.
     */
    static String getPackageNameToUse(Activity activity, Uri uri) {
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> navegadores = pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, uri), 0);
        for (ResolveInfo info : navegadores) {
            Intent servico = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
                    .setPackage(info.activityInfo.packageName);
            if (pm.resolveService(servico, 0) != null) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }
}
