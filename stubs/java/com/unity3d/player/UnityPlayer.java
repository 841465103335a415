package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for Unity's player view (com.unity3d.player.UnityPlayer; Unity is not served). No
 * engine runs here. What the engine's scene does reaches the activity the way its scripts do it,
 * by calling a public method of the current activity by name with one string: targetFound hands
 * over the name of a recognised image target (onTargetFound), and takePicture, also run by a tap
 * on the view like the scene's shutter, saves the frame as a JPEG and hands over its path
 * (onImageSaved, or onImageSavedError when it cannot be saved). Calls run on the caller's thread.
 */
public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    public void targetFound(String targetName) {
        sendMessage("onTargetFound", targetName);
    }

    public void takePicture() {
        try {
            Bitmap frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(frame));
            File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "portal_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            sendMessage("onImageSaved", file.getAbsolutePath());
        } catch (Exception e) {
            sendMessage("onImageSavedError", String.valueOf(e.getMessage()));
        }
    }

    private static void sendMessage(String method, String message) {
        try {
            currentActivity.getClass().getMethod(method, String.class).invoke(currentActivity, message);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(method + " not reachable on " + currentActivity, e);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }

    /** The engine closes its activity when it quits. */
    public void quit() {
        ((Activity) getContext()).finish();
    }
}
