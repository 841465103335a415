/*
 * Drives the back camera through the camera1 API. doResume opens and configures it, takePhoto
 * saves the JPEG through BitmapHelper and hands the file to the listener, and releaseCamera frees
 * the device. The preview needs two independent events: the camera being open, and mSurfaceReady
 * being set by the holder callbacks. Whichever of these arrives second calls resumePreview.
 */
package com.ixvalio.antecipadosdk.Activity.Camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixvalio.antecipadosdk.Interfaces.OnCaptureImageListener;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.BitmapHelper;

import java.io.File;
import java.util.List;

/**
 * Back camera (camera1 API) shown on a SurfaceView; each photo is saved as a JPEG in the SDK
 * folder and handed to the listener (null when no camera or no picture).
 */
public class CameraConfig implements SurfaceHolder.Callback {

    private static final String TAG = "CameraConfig";

    private final Activity mActivity;
    private final SurfaceHolder mHolder;
    private final OnCaptureImageListener mListener;
    private Camera mCamera;
    /**
     * Tracks the holder's created/destroyed state, since setPreviewDisplay needs a live surface;
     * surfaceCreated may fire before the camera opens.
     */
    private boolean mSurfaceReady;

    public CameraConfig(Activity activity, SurfaceView surface, OnCaptureImageListener listener) {
        mActivity = activity;
        mListener = listener;
        mHolder = surface.getHolder();
        mHolder.addCallback(this);
    }

    /**
     * Opens and configures only when no camera is held, so repeated calls just retry the preview.
     * Camera.open() with no id opens the first back-facing camera and returns null when there is
     * none; a RuntimeException, such as a busy camera or a missing permission, is logged.
     */
    public void doResume() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                ANLog.createLog(ANLog.LogType.ERROR, TAG, "doResume()", e);
            }
            if (mCamera == null) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // One angle serves both the saved JPEG and the on-screen preview. It is computed only
            // at open, so a rotation while the camera is open is not picked up until release and
            // reopen.
            int orientation = getOrientation();
            parameters.setRotation(orientation);
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(orientation);
        }
        if (mSurfaceReady) {
            resumePreview();
        }
    }

    /**
     * Degrees the back camera image must turn to stand upright on the current display.
     */
    private int getOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reads the orientation of camera id 0.
        Camera.getCameraInfo(0, info);
        int degrees = 0;
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        // Sensor angle minus display rotation, kept in 0..359 by adding 360. Example: sensor 90
        // with the display at ROTATION_90 gives (90 - 90 + 360) % 360 = 0; at ROTATION_0 it gives
        // 90.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Does nothing until both the camera and the surface exist. camera1 stops the preview after
     * each picture, so callers call this again to resume it.
     */
    public void resumePreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "resumePreview()", e);
        }
    }

    public void takePhoto() {
        if (mCamera == null) {
            mListener.onImageAvailable(null);
            return;
        }
        // Only the JPEG callback is supplied; a null or empty JPEG reaches the listener as null
        // without touching storage.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                File file = data == null || data.length == 0 ? null : BitmapHelper.save(data);
                mListener.onImageAvailable(file);
            }
        });
    }

    /**
     * Clears the field so that the next doResume opens the device again.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        resumePreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Stops the preview but keeps the camera, so a new surface restarts the preview through
     * surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
