/*
 * Runs a back-facing camera through camera2: once the texture view has a surface, it opens the
 * first camera that is not front-facing and reports stream configurations. It streams a preview
 * into the view and keeps an ImageReader for full-size JPEG stills. Camera callbacks, capture
 * requests and image deliveries all use one background HandlerThread, which resumeCamera starts
 * and pauseCamera stops, so the listener is called on that thread and not on the UI thread.
 * resumeCamera must come before takePicture. pauseCamera releases the session, device, reader and
 * thread, and a later resumeCamera rebuilds all of them.
 */
package com.ixvalio.antecipadosdk.Activity.Camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.ixvalio.antecipadosdk.Activity.ANMasterActivity;
import com.ixvalio.antecipadosdk.Interfaces.OnCaptureImageListener;
import com.ixvalio.antecipadosdk.UI.AutoFitTextureView;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.BitmapHelper;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Back camera (camera2 API) previewed on a texture view; each still is saved as a JPEG in the SDK
 * folder and handed to the listener (null when there is no camera session).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AntecipadoCameraManager implements TextureView.SurfaceTextureListener, ImageReader.OnImageAvailableListener {

    /**
     * Also used as the name of the background handler thread.
     */
    private static final String TAG = "AntecipadoCameraManager";

    private final ANMasterActivity mActivity;
    private final AutoFitTextureView mTextureView;
    private final OnCaptureImageListener mListener;

    /**
     * Created anew by each resumeCamera; every camera2 callback and the reader listener post to
     * mHandler.
     */
    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * Set in onOpened and cleared on pause, disconnect or error.
     */
    private CameraDevice mCamera;
    /**
     * Non-null only after the session reports onConfigured; takePicture treats null as "not
     * ready".
     */
    private CameraCaptureSession mSession;
    private ImageReader mReader;
    private Size mPreviewSize;
    private int mSensorOrientation;

    public AntecipadoCameraManager(ANMasterActivity activity, AutoFitTextureView textureView, OnCaptureImageListener listener) {
        mActivity = activity;
        mTextureView = textureView;
        mListener = listener;
    }

    /**
     * Starts a fresh handler thread on each call, so it pairs with pauseCamera. The camera opens
     * now if the view already has its surface, otherwise when onSurfaceTextureAvailable fires.
     */
    public void resumeCamera() {
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        if (mTextureView.isAvailable()) {
            openCamera();
        } else {
            mTextureView.setSurfaceTextureListener(this);
        }
    }

    /**
     * Closes in dependency order: the session before the device, the device before the reader its
     * session wrote to, and the thread last. Nulling mReader is what onOpened checks to drop a
     * device that arrives after the pause.
     */
    public void pauseCamera() {
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (mCamera != null) {
            mCamera.close();
            mCamera = null;
        }
        if (mReader != null) {
            mReader.close();
            mReader = null;
        }
        if (mThread != null) {
            mThread.quitSafely();
            mThread = null;
        }
    }

    /**
     * Takes the first id whose camera is not front-facing and has a stream map, counting an
     * unknown facing as usable. It sets up the reader and sizes, then requests the device, whose
     * result arrives in mStateCallback. If no camera qualifies, nothing is opened and takePicture
     * keeps reporting null.
     */
    private void openCamera() {
        CameraManager manager = (CameraManager) mActivity.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null || facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }
                // Picks the largest JPEG size by pixel area, multiplying in long so large sensors
                // cannot overflow int. Example: 4032x3024 (12,192,768) beats 4000x3000
                // (12,000,000) whatever order the map lists them in.
                Size largest = map.getOutputSizes(ImageFormat.JPEG)[0];
                for (Size size : map.getOutputSizes(ImageFormat.JPEG)) {
                    if ((long) size.getWidth() * size.getHeight() > (long) largest.getWidth() * largest.getHeight()) {
                        largest = size;
                    }
                }
                // Two buffers: onImageAvailable closes each image right after copying it, so the
                // reader does not run out.
                mReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 2);
                mReader.setOnImageAvailableListener(this, mHandler);
                // The preview uses the first size the map lists for SurfaceTexture, not one
                // matched to the view.
                mPreviewSize = map.getOutputSizes(SurfaceTexture.class)[0];
                mTextureView.setAspectRatio(mPreviewSize.getHeight(), mPreviewSize.getWidth());
                Integer sensor = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                // Falls back to 90 degrees when the device reports no sensor orientation;
                // takePicture writes this value as the JPEG orientation.
                mSensorOrientation = sensor == null ? 90 : sensor;
                manager.openCamera(id, mStateCallback, mHandler);
                return;
            }
        } catch (CameraAccessException | SecurityException e) {
            // SecurityException covers a missing camera permission; either failure is only logged,
            // leaving the manager without a session.
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "openCamera()", e);
        }
    }

    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        // A device that opens after pauseCamera has already nulled the reader is closed at once
        // instead of being previewed.
        @Override
        public void onOpened(CameraDevice camera) {
            if (mReader == null) {
                camera.close();
                return;
            }
            mCamera = camera;
            startPreview();
        }

        // Disconnect and error both close the device and clear mCamera; no reopen is attempted.
        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            mCamera = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "camera error " + error);
            camera.close();
            mCamera = null;
        }
    };

    /**
     * Builds one session with two outputs, the preview surface and the reader surface. The reader
     * must be a session output, or takePicture's request that targets it would be rejected.
     */
    private void startPreview() {
        try {
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            // Sizes the texture buffer so the camera streams at mPreviewSize.
            texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            Surface surface = new Surface(texture);
            final CaptureRequest.Builder preview = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            preview.addTarget(surface);
            mCamera.createCaptureSession(Arrays.asList(surface, mReader.getSurface()), new CameraCaptureSession.StateCallback() {
                // mCamera may have been cleared by a close or an error while the session was being
                // configured; in that case the session is not kept.
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    if (mCamera == null) {
                        return;
                    }
                    mSession = session;
                    try {
                        // Continuous-picture autofocus is set before the repeating request is
                        // built, so every preview frame carries it.
                        preview.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        session.setRepeatingRequest(preview.build(), null, mHandler);
                    } catch (CameraAccessException e) {
                        ANLog.createLog(ANLog.LogType.ERROR, TAG, "startPreview()", e);
                    }
                }

                // A configure failure only logs; mSession stays null and takePicture keeps
                // reporting null.
                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    ANLog.createLog(ANLog.LogType.ERROR, TAG, "startPreview(): configure failed");
                }
            }, mHandler);
        } catch (CameraAccessException e) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "startPreview()", e);
        }
    }

    /**
     * Sends one still request to the reader; the JPEG comes back later in onImageAvailable, which
     * calls the listener. Without a session, the listener gets null at once on the caller's
     * thread.
     */
    public void takePicture() {
        if (mSession == null) {
            mListener.onImageAvailable(null);
            return;
        }
        try {
            CaptureRequest.Builder still = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            still.addTarget(mReader.getSurface());
            still.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // The JPEG orientation is the sensor orientation alone; the display's rotation is not
            // taken into account.
            still.set(CaptureRequest.JPEG_ORIENTATION, mSensorOrientation);
            mSession.capture(still.build(), null, mHandler);
        } catch (CameraAccessException e) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "takePicture()", e);
            mListener.onImageAvailable(null);
        }
    }

    /**
     * Runs on the handler thread once per captured still. Plane 0 holds the whole JPEG and is
     * copied into a heap array so the image can be closed before saving. acquireNextImage throws
     * IllegalStateException when too many images are held, and that case reaches the listener as
     * null.
     */
    @Override
    public void onImageAvailable(ImageReader reader) {
        byte[] bytes;
        try {
            Image image = reader.acquireNextImage();
            if (image == null) {
                mListener.onImageAvailable(null);
                return;
            }
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            image.close();
        } catch (IllegalStateException e) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "onImageAvailable()", e);
            mListener.onImageAvailable(null);
            return;
        }
        // Saving runs outside the try, still on the handler thread; the listener gets the file
        // BitmapHelper.save returns.
        mListener.onImageAvailable(BitmapHelper.save(bytes));
    }

    /**
     * Deferred open for a resumeCamera call made before the view had a surface.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning true lets the view release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
