package com.ixvalio.antecipadosdk.Utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

/**
 * Tints an icon with one color; the drawable is mutated first, so other users of the same resource
 * keep their color.
 */
public class ANColor {

    public static Drawable changeColorIcon(Context context, @DrawableRes int icon, @ColorInt int color) {
        Drawable drawable = ContextCompat.getDrawable(context, icon).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static Drawable changeColorIconRes(Context context, @DrawableRes int icon, @ColorRes int color) {
        return changeColorIcon(context, icon, ContextCompat.getColor(context, color));
    }
}
