package com.ixvalio.antecipadosdk.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ixvalio.antecipadosdk.Model.InvoiceData;

/**
 * Loads the local image of an invoice off the main thread, reduced to the screen width; null when
 * the image has not been saved (or downloaded) yet. TAG is the tag the caller created the loader
 * with (a list position), so onPostExecute can tell whether its row still shows that invoice.
 */
public class InvoiceImageLoader extends AsyncTask<Void, Void, Bitmap> {

    protected final String TAG;
    private final InvoiceData invoiceData;
    private final int maxSide;

    public InvoiceImageLoader(Context context, InvoiceData invoiceData, String tag) {
        this.TAG = tag;
        this.invoiceData = invoiceData;
        this.maxSide = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return invoiceData == null ? null : BitmapHelper.openImageBitmap(invoiceData.getFilename(), maxSide);
    }
}
