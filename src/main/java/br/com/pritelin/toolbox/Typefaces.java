package br.com.pritelin.toolbox;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts from the assets, loaded once and kept (each createFromAsset would load a new copy).
 */
public class Typefaces {

    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * Returns the font at assetPath, or null when it cannot be loaded.
     */
    public static Typeface get(Context context, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
                } catch (Exception e) {
                    Log.e("Typefaces", "Could not load font " + assetPath, e);
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
