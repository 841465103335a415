/*
 * Hosts a Unity player as the whole screen for taking photos and recognizing targets, and forwards
 * pause, resume, configuration, focus, multi-key events and shutdown to it. Each resume checks
 * storage and camera permissions. With both granted it resumes the player and overlays the unlock
 * feedback layout. With a permission refused earlier and no retry flag, it returns a result naming
 * that permission and finishes; otherwise it asks for the missing ones, and a refusal there also
 * finishes with a result. mIsPerssionDenied links those early exits to onDestroy, and the public
 * on… methods react to saved images and found targets, posting view work to the UI thread.
 */
package br.com.pritelin.natal.ui.camera;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.pritelin.R;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.natal.ui.BaseActivity;
import br.com.pritelin.natal.ui.home.ChristmasMainActivity;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.toolbox.AnalyticsTracker;

import com.devspark.appmsg.AppMsg;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class TakePictureActivity extends BaseActivity {

    /**
     * Log tag for onTargetFoundError.
     */
    private static final String TAG = TakePictureActivity.class.getSimpleName();

    /**
     * When true, a permission refused earlier is requested again instead of ending the activity
     * with a denial result.
     */
    @Extra
    boolean retry;

    /**
     * Used only by onTargetFound to report an unlock along with the device id from pushManager.
     */
    @Bean
    PritelinServiceMapper mPritelinServiceMapper;

    @Bean
    PushManager pushManager;

    /**
     * Created in onCreate and used as the content view; the other callbacks still guard against
     * null.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Markers for which permission is missing, collected in onResume; unlike the code below they
     * are never sent to the system.
     */
    static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 200;
    static final int PERMISSION_CAMERA = 300;
    /**
     * Request code for the combined storage-and-camera request, checked in
     * onRequestPermissionsResult.
     */
    static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 400;
    /**
     * Null until the first resume with both permissions, when it is inflated and attached;
     * onTargetFound looks up character views inside it.
     */
    private CoordinatorLayout characterFeedbackView;

    /**
     * Flag utilizada para verificar se a permissao foi negada.
     * Para evitar que a engine do UnityPlayer seja destruída ao sair da activity
     */
    private boolean mIsPerssionDenied;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The window format is set before the player and its surface are created.
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);

        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_take_picture));
    }

    /**
     * Gives the player focus so key input is routed to it.
     */
    @AfterViews
    public void init() {
        mUnityPlayer.requestFocus();
    }


    /**
     * The analytics event is sent on every call, even with no path. A non-empty path opens the
     * share screen with it; a null or empty one shows the error alert.
     */
    public void onImageSaved(String path) {
        AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_natal,
                R.string.analytics_action_pictures, R.string.analytics_label_take_picture,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);

        if (!TextUtils.isEmpty(path)) {
            SharePictureActivity_.intent(this).imagePath(path).start();
        } else {
            showMessageError();
        }

    }

    /**
     * Posted to the UI thread of UnityPlayer.currentActivity so callers on other threads can use
     * it. cancelAll drops pending messages first, so repeated failures show one alert rather than
     * a queue.
     */
    private void showMessageError() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                AppMsg.cancelAll();
                AppMsg msg = AppMsg.makeText(TakePictureActivity.this,
                        "Ops, um erro ocorreu ao tirar sua foto, tente novamente mais tarde!", AppMsg.STYLE_ALERT);

                msg.setFloating(true);
                msg.show();

            }
        });
    }

    /**
     * The message text is not shown; the user gets the same generic alert as for an empty path.
     */
    public void onImageSavedError(String message) {
        showMessageError();
    }

    /**
     * Identification is tracked only for a known character and a non-empty name, and the fade
     * plays only for a known character not yet enabled. The unlock request at the end is sent on
     * every call, even when no character matches or it is already enabled, with the raw target
     * name.
     */
    public void onTargetFound(String targetName ) {

        final br.com.pritelin.natal.model.Character character =
                br.com.pritelin.natal.model.Character.getCharacterByTarget(targetName);
        if (character != null && targetName != null && !targetName.isEmpty()) {

            AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_natal,
                    R.string.analytics_action_target_identified, character.getTitle(),
                    AnalyticsTracker.DEFAULT_EVENT_VALUE);

        }

        if (character != null && !character.isEnabled()) {

            // The character title fills the placeholder in the unlock screen name.
            String screenTitle = String.format(getString(R.string.analytics_characters_unlocked),
                    character.getTitle());

            AnalyticsTracker.getInstance().trackScreen(getApplication(), screenTitle);


            AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_natal,
                    R.string.analytics_action_target_unlocked, character.getTitle(),
                    AnalyticsTracker.DEFAULT_EVENT_VALUE);

            if (mUnityPlayer != null) {

                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // The overlay child whose tag equals the character's name is the one
                        // animated.
                        final View containerView = characterFeedbackView.findViewWithTag(character.getName());
                        final ObjectAnimator animShowCharacterFeedback = ObjectAnimator.ofFloat(containerView, "alpha", 0.0f, 1f);
                        final ObjectAnimator animHideCharacterFeedback = ObjectAnimator.ofFloat(containerView, "alpha", 1.0f, 0f);

                        // Timeline: fade in over 1500 ms, hold for the hide animator's 2000 ms
                        // start delay, fade out over 1500 ms, so the view shows for about 5000 ms
                        // in all.
                        animShowCharacterFeedback.setDuration(1500);
                        animShowCharacterFeedback.addListener(new Animator.AnimatorListener() {
                            @Override public void onAnimationStart(Animator animation) {
                                // Made visible at start because a previous run ended with GONE.
                                containerView.setVisibility(View.VISIBLE);
                            }

                            @Override public void onAnimationEnd(Animator animation) {
                                // Chaining from onAnimationEnd starts the hide, with its delay,
                                // only after the show has finished.
                                animHideCharacterFeedback.start();
                            }

                            @Override public void onAnimationCancel(Animator animation) {

                            }

                            @Override public void onAnimationRepeat(Animator animation) {

                            }
                        });

                        animHideCharacterFeedback.setDuration(1500);
                        animHideCharacterFeedback.setStartDelay(2000);
                        animHideCharacterFeedback.addListener(new Animator.AnimatorListener() {
                            @Override public void onAnimationStart(Animator animation) {

                            }

                            @Override public void onAnimationEnd(Animator animation) {
                                // GONE rather than just alpha 0, so the hidden view takes no space
                                // and needs VISIBLE again next time.
                                containerView.setVisibility(View.GONE);
                            }

                            @Override public void onAnimationCancel(Animator animation) {

                            }

                            @Override public void onAnimationRepeat(Animator animation) {

                            }
                        });

                        animShowCharacterFeedback.start();

                    }
                });
            }
        }
        mPritelinServiceMapper.unlockCharacterByTarget(targetName, pushManager.obterDeviceId());
    }

    public void onTargetFoundError(String message) {
        // Errors are only logged; nothing reaches the user.
        Log.e(TAG, message);
    }

    /**
     * The player is paused on each pause, but onResume resumes it only once both permissions are
     * held.
     */
    @Override protected void onPause()
    {
        super.onPause();
        if (mUnityPlayer != null) mUnityPlayer.pause();
    }

    /**
     * Example: storage granted, camera refused earlier with rationale showing, retry false:
     * permissionsList holds CAMERA and permissionsNeeded holds PERMISSION_CAMERA, so the result
     * carries PERMISSION_CAMERA_DENIED and the activity finishes. With retry true the same state
     * requests CAMERA instead.
     */
    @Override protected void onResume()
    {
        super.onResume();

        // permissionsNeeded holds only permissions that are missing and whose rationale would
        // show; permissionsList holds every missing one.
        List<Integer> permissionsNeeded = new ArrayList<Integer>();

        List<String> permissionsList = new ArrayList<String>();

        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add(PERMISSION_WRITE_EXTERNAL_STORAGE);
        }

        if (!addPermission(permissionsList, Manifest.permission.CAMERA)) {
            permissionsNeeded.add(PERMISSION_CAMERA);
        }

        //verifica se deve solicitar as permissões
        if (permissionsList.size() > 0) {
            //verifica se deve exibir msg de retentativa
            if (permissionsNeeded.size() > 0 && !retry) {

                // The loop returns on its first pass, so only one denial is reported; storage is
                // checked first and wins when both apply.
                for (int p : permissionsNeeded) {
                    Intent data = new Intent();
                    if (p == PERMISSION_WRITE_EXTERNAL_STORAGE) {
                        data.putExtra("PERMISSION_DENIED", ChristmasMainActivity.PERMISSION_WRITE_EXTERNAL_DENIED);
                        // The result code is RESULT_OK; the kind of denial travels only in the
                        // PERMISSION_DENIED extra.
                        setResult(RESULT_OK, data);

                    } else {
                        setResult(ChristmasMainActivity.PERMISSION_CAMERA_DENIED);
                        data.putExtra("PERMISSION_DENIED", ChristmasMainActivity.PERMISSION_CAMERA_DENIED);
                        setResult(RESULT_OK, data);

                    }
                    // Set before finish so onDestroy skips quitting the player.
                    mIsPerssionDenied = true;
                    finish();
                    return;
                }
            }

            //solicita permissao
            String[] array = new String[permissionsList.size()];
            // The result goes back through onRequestPermissionsResult; the resume that follows
            // the dialog runs the granted path.
            ActivityCompat.requestPermissions(this, permissionsList.toArray(array), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        } else {
            // This runs on every resume with permissions granted; the feedback view is added to
            // the parent only once.
            mUnityPlayer.resume();

            // The parent is the view group holding the content view; the overlay is added after
            // the player so it draws over it.
            if (mUnityPlayer != null && characterFeedbackView == null) {
                ViewGroup unityPlayerParentView = (ViewGroup) mUnityPlayer.getParent();

                // Inflated without a root, so its size comes from the params passed to addView.
                characterFeedbackView = (CoordinatorLayout) getLayoutInflater().inflate(R.layout.view_feedback_unlocked, null);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                unityPlayerParentView.addView(characterFeedbackView, layoutParams);
            }
        }
    }

    /**
     * This and the next override hand the change to the player once it exists.
     */
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null) mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events go to the player; all others take the normal dispatch path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Quits the player unless the activity finished because of a permission denial.
        if(!mIsPerssionDenied && mUnityPlayer != null)
            mUnityPlayer.quit();
    }

    /**
     * Logs cancel and close events, then quits the player on the UI thread; super.onBackPressed is
     * not called here.
     */
    @Override public void onBackPressed() {
        AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_natal,
                R.string.analytics_action_pictures, R.string.analytics_label_cancel_picture,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
        AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_natal,
                R.string.analytics_action_close, R.string.analytics_label_page,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                mUnityPlayer.quit();
            }
        });


    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and the rationale would show, meaning it was refused before without blocking
     * prompts; returns true when it is granted, or missing on a first request or after prompts
     * were blocked.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        boolean ret = true;

        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            //Se a permissão não foi dada irá solicitar para o usuario
            ret = !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission);
        }

        return ret;
    }

    /**
     * Only the combined request is handled here; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {


        switch (requestCode) {
            // Example: asking for CAMERA alone with storage already granted, and CAMERA refused,
            // leaves the map with storage granted and camera denied, so the else branch finishes
            // the activity.
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Both entries default to the current state, so a cancelled request, with empty
                // arrays, counts as denied.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                perms.put(Manifest.permission.CAMERA, ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA));
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for both permissions
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    // The system onResume after the dialog runs the granted path.

                } else {
                    // Permission Denied
                    Intent data = new Intent();
                    // The caller reads ALL_PERMISSIONS_DENIED as a denial after an explicit
                    // request, and the camera and storage values as a permission refused earlier.
                    data.putExtra("PERMISSION_DENIED", ChristmasMainActivity.ALL_PERMISSIONS_DENIED);
                    // Sent whether one or both permissions were refused.
                    setResult(RESULT_OK, data);

                    // As in onResume, this keeps onDestroy from quitting the player.
                    mIsPerssionDenied = true;
                    finish();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
