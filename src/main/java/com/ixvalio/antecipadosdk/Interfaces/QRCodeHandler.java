/*
 * Declares one callback that receives the generated QR code image as a Bitmap.
 */
package com.ixvalio.antecipadosdk.Interfaces;

import android.graphics.Bitmap;

public interface QRCodeHandler {
    void onPostGenerator(Bitmap imgCodeQRBitmap);
}
