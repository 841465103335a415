package com.ixvalio.antecipadosdk.Interfaces;

import java.io.File;

/**
 * Interface listener returning file of image captured from a camera
 */
public interface OnCaptureImageListener {
    /**
     * Receives the file where the captured image was written.
     */
    void onImageAvailable(File fileImage);
}
