/*
 * getInstance_ creates a new converter on each call and keeps the given Android context.
 */
package br.com.pritelin.integration;

import android.content.Context;

public final class JsonConverter_ extends JsonConverter {
    private Context context_;

    private JsonConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static JsonConverter_ getInstance_(Context context) {
        return new JsonConverter_(context);
    }

    private void init_() {
    }

    /**
     * Swaps the stored context and runs the empty init step again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
