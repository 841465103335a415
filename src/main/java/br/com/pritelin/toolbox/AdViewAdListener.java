/*
 * Ad listener that logs each ad lifecycle callback and shows or hides the container it was given.
 * The container is made visible when an ad loads and set to GONE when loading fails, so it takes
 * no space. Opening and closing the ad only log.
 */
package br.com.pritelin.toolbox;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

public class AdViewAdListener extends AdListener {
    private static final String TAG = "AD_LISTENER";
    /**
     * The view whose visibility follows the ad's load result; it must be non-null before any load
     * callback fires.
     */
    private ViewGroup layout;

    public AdViewAdListener(ViewGroup layout) {
        this.layout = layout;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Log.i(TAG, "onAdClose() chamado");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        Log.i(TAG, "onAdOpened() chamado");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.i(TAG, "onAdLoaded() chamado");
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int code) {
        super.onAdFailedToLoad(code);
        Log.i(TAG, "onAdFailedToLoad() chamado code: " + code);
        layout.setVisibility(View.GONE);
    }
}
