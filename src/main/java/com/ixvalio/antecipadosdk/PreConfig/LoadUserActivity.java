/*
 * Loading screen that turns the configured pre-account into a logged-in user, then opens home, or
 * opens the intro when no pre-account exists. onCreate checks the listener and, after a short
 * delay, runs accountValidate, which picks a path by the pre-account's type: a person is logged
 * out of any session and registered, while a token is reused if it matches the logged-in user or
 * else sent for authentication. Each server reply is reported through the pre-account's listener,
 * a success saves the user and goes to home, and a failure closes the screen. Before leaving for
 * home or intro, a one-time CyanogenMod alert may be shown, its dismissal stored in shared
 * preferences.
 */
package com.ixvalio.antecipadosdk.PreConfig;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixvalio.antecipadosdk.Activity.ANHomeActivity;
import com.ixvalio.antecipadosdk.Activity.ANIntroActivity;
import com.ixvalio.antecipadosdk.Activity.ANMasterActivity;
import com.ixvalio.antecipadosdk.AntecipadoAccount;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.RetroError;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.Address;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserDataRequest;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserDataResponse;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserRequest;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.AntecipadoNewService;
import com.ixvalio.antecipadosdk.Utils.ANUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoadUserActivity extends ANMasterActivity {

    private final String CACHE_USER_TOKEN = "CACHE_USER_TOKEN";

    private ImageView imageview_loaduser_background;

    /**
     * Delay in milliseconds between onCreate and accountValidate, so the loading screen stays up
     * for at least half a second.
     */
    private final int SPLASH_DISPLAY_LENGTH = 500;

    private AntecipadoPreConfig preConfig;
    private ProgressBar progressbar_loaduser;

    /**
     * Name of the preferences file that stores whether the CyanogenMod alert is still to be shown.
     */
    private static final String CYANOGEN_ALERT = "CYANOGEN_ALERT";
    private boolean showAlertCyanogen;

    /**
     * Binds the loading layout and the two views that onCreate uses.
     */
    @Override
    public void setupView() {
        setContentView(R.layout.antecipado_activity_loaduser);
        imageview_loaduser_background = (ImageView) findViewById(R.id.imageview_loaduser_background);
        progressbar_loaduser = (ProgressBar) findViewById(R.id.progressbar_loaduser);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getToolbar() != null) {
            getToolbar().hide();
        }

        if (getConfig().isBackgroundRes())
            imageview_loaduser_background.setImageResource(getConfig().getBackgroundRes());
        else
            imageview_loaduser_background.setImageBitmap(null);

        progressbar_loaduser.setVisibility(View.VISIBLE);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        SharedPreferences sharedPreferences = getSharedPreferences(CYANOGEN_ALERT, Context.MODE_PRIVATE);

        // Defaults to true, so the alert shows until the user has once tapped its continue button.
        showAlertCyanogen = sharedPreferences.getBoolean("SHOW_ALERT_CYANOGEN", true);

        // Without a pre-account no login is tried and the intro opens straight away.
        if (getConfig().getPreAccount() != null) {
            preConfig = getConfig().getPreAccount();

            // Failing here, before the delayed run, means every later callback in this class can
            // use the listener without a null check.
            if (preConfig.antecipadoResult == null)
                throw new IllegalArgumentException("AntecipadoResultListener not found!");

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    accountValidate();
                }
            }, SPLASH_DISPLAY_LENGTH);
        } else {
            showIntro();
        }
    }

    private void accountValidate() {
        // With no network a dialog is shown and its OK button closes the screen; the listener is
        // not called on this path.
        if (!isNetworkValid(false)) {
            createQuestionDialog("Verifique sua rede", getString(R.string.networkMessage),
                    "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }, null, null)
                    .show();
        } else {

            // Anything thrown in this block, including the unknown-type exception below, goes to
            // the catch, which reports code -1 with the exception message.
            try {

                if (preConfig instanceof ANPerson) {

                    // A person always registers afresh, so any saved session is ended first.
                    if (AntecipadoAccount.isLogged()) {
                        User.logout();
                    }

                    UserRequest userRegister = getUserAuthFromPerson((ANPerson) preConfig);

                    registerToken(userRegister);
                } else if (preConfig instanceof ANToken) {

                    String strToken = ((ANToken) preConfig).getPersonToken();

                    // A null or empty token shows an error dialog and closes the screen without
                    // calling the listener.
                    if (!(strToken == null || strToken.isEmpty())) {

                        if (AntecipadoAccount.isLogged()) {
                            // Same token as the logged-in user: report success and go home with no
                            // network call. A different token logs the old user out before
                            // authenticating.
                            if (User.userTokenExists(strToken)) {
                                preConfig.antecipadoResult.AntecipadoSuccess(null);
                                showHome();
                                return;
                            }
                            else
                                User.logout();
                        }


                        authToken((ANToken) preConfig);

                    } else {

                        createQuestionDialog("Ops",
                                "Não foi possível localizar o seu Token do Antecipado. \nPor favor, tente novamente mais tarde.", "OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                }, null, null)
                                .show();
                    }

                } else {
                    throw new IllegalArgumentException("Type account is invalid (" + preConfig.getClass().getSimpleName() + ")");
                }
            } catch (Exception e) {
                preConfig.antecipadoResult.AntecipadoError(-1, e.getMessage());
                createQuestionDialog("Ops",
                        "Não foi possível iniciar o Antecipado", "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }, null, null)
                        .show();
            }
        }
    }

    /**
     * Copies the person's fields into a registration request, with the address fields nested in
     * their own Address object.
     */
    private UserRequest getUserAuthFromPerson(ANPerson person) {
        UserRequest userAuth = new UserRequest();
        userAuth.setDocumentNumber(person.getDocument());
        userAuth.setName(person.getName());
        userAuth.setOtherDocument(person.getOtherDocument());
        userAuth.setEmail(person.getEmail());
        // If reading the birth date throws, the request is sent with a null birth date rather than
        // failing the whole login.
        try {
            userAuth.setBirthDate(person.getDateOfBirth());
        } catch (Exception e) {
            userAuth.setBirthDate(null);
        }
        userAuth.setMaritalStatus(person.getMaritalStatus());
        userAuth.setGender(person.getGender());

        Address address = new Address();
        address.setZipCode(person.getZipCode());
        address.setStreet(person.getAddress());
        address.setNumber(person.getNumber());
        address.setComplement(person.getComplement());
        address.setNeighborhood(person.getNeighborhood());
        address.setCity(person.getCity());
        address.setState(person.getState());

        userAuth.setAddress(address);
        userAuth.setOccupation(person.getOccupation());
        userAuth.setDomain(person.getDomain());
        return userAuth;
    }

    private void authToken(final ANToken token) {
        Log.d(TAG, "Antecipado personToken( *** )");
        // Only a reply that is both marked successful and carries data counts as success;
        // otherwise the server's own code and message go to the listener and the screen closes.
        AntecipadoNewService.getUserAPI(this).authToken(token, new Callback<UserDataResponse>() {
            @Override
            public void success(UserDataResponse responseAuth, Response response) {

                if (responseAuth.isStatusSuccess() && responseAuth.getData() != null) {

                    User user = User.migrateFromBaseUser(responseAuth.getData());
                    // The supplied token is stored on the user before saving; success is reported
                    // with a null token since no new token was issued.
                    user.userToken = token.getPersonToken();
                    user.save();

                    preConfig.antecipadoResult.AntecipadoSuccess(null);

                    showHome();
                } else {
                    preConfig.antecipadoResult.AntecipadoError(responseAuth.getCode(), responseAuth.getMessage());
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                String message;
                int statusCode;
                // Tries to read the server's error body; if that throws, falls back to the
                // transport error's message with code -1.
                try {
                    RetroError er = RetroError.getBodyFromRetrofitError(error);
                    message = er.getMessage();
                    statusCode = er.getCode();
                } catch (Exception e) {
                    message = error.getLocalizedMessage();
                    statusCode = -1;
                }
                preConfig.antecipadoResult.AntecipadoError(statusCode, message);
                finish();
            }
        });
    }

    private void registerToken(UserRequest request) {
        AntecipadoNewService.getUserAPI(this).registerAuthToken(new UserDataRequest(request), new Callback<UserDataResponse>() {
            @Override
            public void success(UserDataResponse responseAuth, Response response) {

                // Same success rule as authToken, but the saved user keeps no supplied token and
                // the caller gets the server-issued token in a listener-less ANToken.
                if (responseAuth.isStatusSuccess() && responseAuth.getData() != null) {
                    User user = User.migrateFromBaseUser(responseAuth.getData());
                    user.save();

                    preConfig.antecipadoResult
                            .AntecipadoSuccess(new ANToken(responseAuth.getData().getToken()));

                    showHome();
                } else {
                    preConfig.antecipadoResult.AntecipadoError(responseAuth.getCode(), responseAuth.getMessage());
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String message;
                int statusCode;
                try {
                    RetroError er = RetroError.getBodyFromRetrofitError(error);
                    message = er.getMessage();
                    statusCode = er.getCode();
                } catch (Exception e) {
                    message = error.getLocalizedMessage();
                    statusCode = -1;
                }
                preConfig.antecipadoResult.AntecipadoError(statusCode, message);
                finish();
            }
        });
    }

    /**
     * On CyanogenMod the alert is shown until dismissed once; home opens only after its continue
     * button, otherwise at once.
     */
    protected void showHome() {


        if (ANUtils.isCyanogenMod(getPackageManager()) && showAlertCyanogen) {
            createQuestionDialog("Atenção", getString(R.string.message_alert_cyanogen), "Continuar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The flag is written only from the continue button, so later launches skip
                    // the alert only after the user has tapped it.
                    getSharedPreferences(CYANOGEN_ALERT, Context.MODE_PRIVATE).edit().putBoolean("SHOW_ALERT_CYANOGEN", false).apply();

                    nextIntent(ANHomeActivity.class);
                }
            }, null, null).show();
        } else {
            nextIntent(ANHomeActivity.class);
        }


    }

    /**
     * Same CyanogenMod alert rule as showHome, leading to the intro screen instead.
     */
    protected void showIntro() {
        if (ANUtils.isCyanogenMod(getPackageManager()) && showAlertCyanogen) {
            createQuestionDialog("Atenção", getString(R.string.message_alert_cyanogen), "Continuar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    getSharedPreferences(CYANOGEN_ALERT, Context.MODE_PRIVATE).edit().putBoolean("SHOW_ALERT_CYANOGEN", false).apply();

                    nextIntent(ANIntroActivity.class);
                }
            }, null, null).show();
        } else {
            nextIntent(ANIntroActivity.class);
        }


    }

    /**
     * Finishes after starting the next screen, so back from home or intro does not return to this
     * loader.
     */
    @Override
    protected void nextIntent(Class<?> clazz) {
        super.nextIntent(clazz);
        finish();
    }
}
