package com.ixvalio.antecipadosdk.Utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Loads a captured image (a Uri naming a file of the SDK's image folder) off the main thread,
 * reduced to at most MAX_SIDE pixels a side; the caller shows it in onPostExecute.
 */
public class ImageLoader extends AsyncTask<Uri, Void, Bitmap> {

    private static final int MAX_SIDE = 1024;

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        return uris.length == 0 || uris[0] == null ? null : BitmapHelper.openImageBitmap(uris[0].getPath(), MAX_SIDE);
    }
}
