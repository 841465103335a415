/*
 * Applies the Nexa-Light font from the app's assets to a view tree. applyFont walks a View
 * recursively and sets the typeface on text widgets and on TextInputLayout containers.
 */
package com.ixvalio.antecipadosdk.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ANFonts {
    /**
     * Each constant maps to a file name that is resolved under the fonts/ asset folder.
     */
    public enum ANTypeFont {
        NEXA_LIGHT ("Nexa-Light.ttf");
        String value;

        ANTypeFont (String value) {
            this.value = value;
        }
    }

    public static Typeface getNexaFont(Context context) {
        return getFontFamily(context, ANTypeFont.NEXA_LIGHT);
    }

    private static Typeface getFontFamily(Context context, ANTypeFont type) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + type.value);
    }

    public static void applyFont(final Context context, final View root) {
        // Each recursive call loads the typeface again, and this load sits outside the try, so a
        // failure here reaches the caller.
        Typeface typeface = getNexaFont(context);
        try {
            // Checked before ViewGroup because TextInputLayout is itself a ViewGroup; once this
            // branch is taken, its children are not walked.
            if (root instanceof TextInputLayout){
                ((TextInputLayout)root).setTypeface(typeface);
            }else if (root instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) root;
                for (int i = 0; i < viewGroup.getChildCount(); i++)
                    applyFont(context, viewGroup.getChildAt(i));
            } else if (root instanceof TextView)
                ((TextView) root).setTypeface(typeface);
        } catch (Exception e) {
            // A failure in one child is caught inside that child's own call, so its siblings are
            // still processed.
            Log.e("FontHelper", String.format("Error occured when trying to apply font for %s view", root));
            e.printStackTrace();
        }
    }
}
