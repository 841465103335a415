package com.ixvalio.antecipadosdk.UI;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * Image view that zooms with pinch and double tap (PhotoView) up to a given maximum.
 */
public class TouchImageView extends PhotoView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxZoom(float maxZoom) {
        setMaximumScale(maxZoom);
    }
}
