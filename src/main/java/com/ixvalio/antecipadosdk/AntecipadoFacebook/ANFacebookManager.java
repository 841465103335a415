/*
 * Wraps Facebook login for the SDK. Static helpers start the SDK, check whether a token is
 * current, read the cached profile, log out and fetch extra profile fields. An instance registers
 * itself with the LoginManager singleton through its own CallbackManager and forwards each login
 * outcome to the caller's callback. The host activity has to pass its onActivityResult to this
 * object, or login results never arrive.
 */
package com.ixvalio.antecipadosdk.AntecipadoFacebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

public class ANFacebookManager implements FacebookCallback<LoginResult>{

    /**
     * Facebook callback manager
     */
    private CallbackManager callbackManager;

    /**
     * Facebook profile tracker
     */
    private ProfileTracker mProfileTracker;

    /**
     * Facebook callback
     */
    private FacebookCallback<LoginResult> facebookCallback;

    public static void initialize(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }

    /**
     * A token that is present but expired counts as logged out.
     */
    public static boolean isLoggin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null && !accessToken.isExpired());
    }

    public static Profile getProfile() {
        return Profile.getCurrentProfile();
    }

    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Registering on the shared LoginManager sends the results of logins started through it here
     * once onActivityResult is forwarded.
     */
    public ANFacebookManager(FacebookCallback<LoginResult> facebookCallback) {

        callbackManager = CallbackManager.Factory.create();

        this.facebookCallback = facebookCallback;

        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    /**
     * Runs asynchronously for the current token, so the handler is called later. It gets true and
     * a FacebookProfile built from the returned JSON when the response has no error, and false
     * with null otherwise.
     */
    public static void loadFacebookProfile(final FacebookProfileHandler handler) {

        // Criar uma request para buscar os dados do perfil do usuário
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (response.getError() == null) {
                            handler.onCompleted(true, new FacebookProfile(object));
                        } else {
                            handler.onCompleted(false, null);
                        }
                    }
                });

        // Definir os fields da request
        Bundle parameters = new Bundle();
        parameters.putString("fields", "email,gender,birthday");
        request.setParameters(parameters);

        // Executar request
        request.executeAsync();
    }

    /**
     * When already logged in, returns the cached profile at once, which may still be null.
     * Otherwise it starts the login flow and returns null, and the outcome comes through the
     * callback.
     */
    public Profile login(Activity activity) {
        Profile perfilFB = null;

        if (isLoggin()) {
            perfilFB = getProfile();
        }
        else {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "user_birthday", "email"));
        }

        return perfilFB;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The tracker stops itself on the first profile change, so success is forwarded once, after a
     * profile is available.
     */
    @Override
    public void onSuccess(final LoginResult loginResult) {

        if (Profile.getCurrentProfile() == null) {
            // Aguarda o perfil ser carregado antes de notificar o sucesso
            mProfileTracker = new ProfileTracker() {

                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    mProfileTracker.stopTracking();
                    facebookCallback.onSuccess(loginResult);
                }
            };

            mProfileTracker.startTracking();
        }
        else {
            facebookCallback.onSuccess(loginResult);
        }
    }

    /**
     * Cancel and error are passed to the caller's callback unchanged.
     */
    @Override
    public void onCancel() {
        facebookCallback.onCancel();
    }

    @Override
    public void onError(FacebookException error) {
        facebookCallback.onError(error);
    }
}
