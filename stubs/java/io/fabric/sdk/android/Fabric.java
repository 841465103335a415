package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (the crash-report host is not rebuilt): starts nothing.
 */
public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
