package com.ixvalio.antecipadosdk.Activity.Camera;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

/**
 * Frames from the camera preview arrive at onPreviewFrame, which currently ignores them.
 */
public class CameraReceiptView extends FrameLayout implements Camera.PreviewCallback{

    /**
     * Construtor
     * @param context Contexto da chamada
     */
    public CameraReceiptView(Context context) {
        super(context);
    }

    /**
     * Quando chamado o preview do Frame
     * @param bytes Bytes dentro do frame
     * @param camera campo da camera chamada
     */
    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

    }

}
