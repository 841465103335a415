/*
 * Runs the sign-in screen, with two ways in: typed credentials and Facebook. Each ends by saving a
 * User built from the service reply and opening the home screen. The base onCreate calls setupView
 * before this class's onCreate body runs, so logo, username and the buttons are already bound when
 * that body sets up the toolbar, logo and click handlers. A login model passed in the launch
 * intent fills in the fields and submits them at once. Facebook results reach the manager through
 * onActivityResult, and its success callback calls loginWithFacebook; a 400 reply there opens the
 * profile form with the Facebook profile attached.
 */
package com.ixvalio.antecipadosdk.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalio.androidcommon.helpers.UtilsHelper;
import com.ixvalio.antecipadosdk.AntecipadoAccount;
import com.ixvalio.antecipadosdk.AntecipadoFacebook.ANFacebookManager;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.RetroError;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.AuthenticationFacebookRequest;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.AuthenticationLoginRequest;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserDataResponse;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.AntecipadoNewService;
import com.ixvalio.antecipadosdk.Utils.ANFonts;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import java.security.NoSuchAlgorithmException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ANLoginActivity extends ANMasterActivity {

    private static final String TAG = "ANLoginActivity";

    /**
     * Extra key for an AuthenticationLoginRequest. When it is present, onCreate copies its
     * username and password into the fields and calls authenticate straight away.
     */
    public static final String USERLOGINMODEL = "com.ixvalio.antecipadosdk.Activity.ANLoginActivity.USERLOGINMODEL";

    private ImageView logo;
    private TextInputLayout username, password;
    private AppCompatButton login, facebook, signUp, visit;
    private TextView forgetPassword;
    /**
     * Created only in configFacebookButton, which runs only when the config shows the Facebook
     * button. onActivityResult also uses it to forward results.
     */
    private ANFacebookManager mANFacebookManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "force" extra of true shows the toolbar with the app name and an up arrow, while a
        // missing or false extra hides it. The config-driven branch runs only when there is no
        // intent at all.
        if (getIntent() != null) {
            boolean force = getIntent().getBooleanExtra("force", false);
            if (force) {
                getToolbar().setTitle(getString(R.string.app_name));
                getToolbar().setDisplayHomeAsUpEnabled(true);
                getToolbar().show();
            } else {
                getToolbar().hide();
            }
        } else if (getToolbar() != null) {
            getToolbar().setDisplayHomeAsUpEnabled(getConfig().isDisplayHomeAsUpEnabled());
            if(getConfig().isHideActionBar()) {
                getToolbar().hide();
            }
        }
        // A login-specific logo wins over the general logo resource. If neither flag is set, the
        // layout's own image stays.
        if (config.isLogoAntecipadoLogin()) {
            logo.setImageResource(config.getLogoAntecipadoLoginRes());
        } else if (config.isLogoAntecipadoRes()) {
            logo.setImageResource(config.getLogoAntecipadoRes());
        }

        username.getEditText().requestFocus();
        if (getConfig().isHideFacebookButton()) {
            facebook.setVisibility(View.GONE);

        } else {
            // The Facebook SDK is set up and the click handler wired only when the button is
            // shown, so mANFacebookManager stays null when the config hides it.
            ANFacebookManager.initialize(this);
            configFacebookButton();
            facebook.setVisibility(View.VISIBLE);
        }

        AuthenticationLoginRequest mUserLoginModel = getIntent().getParcelableExtra(USERLOGINMODEL);
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPasswordView(v);
            }
        });
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFormCadastro(v);
            }
        });
        visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHome();
            }
        });
        // Passes a null view, the same as any call from code, and goes through the full validation
        // and network path of authenticate.
        if (mUserLoginModel != null) {
            username.getEditText().setText(mUserLoginModel.getUsername());
            password.getEditText().setText(mUserLoginModel.getPassword());
            authenticate(null);
        }
    }

    @Override
    public void setupView() {
        // The base onCreate calls this before it reads getSupportActionBar, so the layout set here
        // decides whether a toolbar exists.
        setContentView(R.layout.antecipado_activity_login);
        logo = (ImageView) findViewById(R.id.imageview_login_logo);
        username = (TextInputLayout) findViewById(R.id.inputlayout_login_username);
        password = (TextInputLayout) findViewById(R.id.inputlayout_login_password);
        login = (AppCompatButton) findViewById(R.id.button_login_login);
        forgetPassword = (TextView) findViewById(R.id.textview_login_forgotpassoword);
        facebook = (AppCompatButton) findViewById(R.id.button_login_facebook);
        signUp = (AppCompatButton) findViewById(R.id.button_login_signup);
        visit = (AppCompatButton) findViewById(R.id.button_login_visit);

        final Typeface font = ANFonts.getNexaFont(this);

        login.setTypeface(font);
        forgetPassword.setTypeface(font);
        facebook.setTypeface(font);
        signUp.setTypeface(font);
        visit.setTypeface(font);
    }

    /**
     * Opens ANPersonUpdateActivity with the new-record flag set. A null view marks a call from
     * code, as on the Facebook 400 path, rather than a click. Only in that case, and only when
     * Facebook is enabled and has a current profile, is the profile attached as an extra. Any
     * exception is logged and shown as an error dialog.
     */
    public void showFormCadastro(View view) {
        try {
            Intent intent = new Intent(this, ANPersonUpdateActivity.class);
            Profile profile = null;

            if (!config.isHideFacebookButton())
                profile = Profile.getCurrentProfile();

            if (view == null && profile != null)
                intent.putExtra("com.ixvalio.antecipadosdk.ANPersonUpdateActivity.FACEBOOK_PROFILE", profile);

            intent.putExtra("com.ixvalio.antecipadosdk.ANPersonUpdateActivity.ACTION_NEW", true);
            startActivity(intent);
        } catch (Exception e) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "showFormCadastro()", e);
            showErrorDialog("Não foi possível abrir o formulário de cadastro.");
        }
    }

    /**
     * Clears earlier field errors first so a corrected field drops its old message. When offline
     * it returns after the base network warning. The two empty checks run separately, so both
     * fields can be flagged at once. The request goes out only when both fields hold non-blank
     * text; otherwise a toast asks for correct data.
     */
    public void authenticate(View view) {
        username.setErrorEnabled(false);
        password.setErrorEnabled(false);

        if (!isNetworkValid())
            return;

        if (isEmpty(username.getEditText())) {
            username.setErrorEnabled(true);
            username.setError("Informe seu CPF/Email");
        }

        if (isEmpty(password.getEditText())) {
            password.setErrorEnabled(true);
            password.setError("Informe sua senha");
        }

        if (!isEmpty(username.getEditText()) && !isEmpty(password.getEditText())) {
            try {
                showLoader("Autenticando...");

                final AuthenticationLoginRequest request = getAuthenticationLoginRequest();
                AntecipadoNewService.getUserAPI(this).loginWithPass(request, new Callback<UserDataResponse>() {
                    @Override
                    public void success(UserDataResponse authenticationUserResponse, Response response) {
                        hideLoader();
                        try {
                            // On a success status with data, the response becomes a User and is
                            // given the typed password from the request. It is then saved and home
                            // is opened, which finishes this activity. Code 203 shows the
                            // check-user warning. Any other reply flags the password field and
                            // shows the same text as a toast.
                            if (authenticationUserResponse.isStatusSuccess() && authenticationUserResponse.getData() != null) {
                                User user = User.migrateFromBaseUser(authenticationUserResponse.getData());
                                user.setPassword(request.getPassword());
                                user.save();
                                showHome();
                            } else if (authenticationUserResponse.getCode() == 203) {
                                showWarningDialog(getString(R.string.message_checkuser_invalid));
                            } else {
                                password.setErrorEnabled(true);
                                password.setError("Usuário ou senha inválidos");
                                ANLoginActivity.this.showToast("Usuário ou senha inválidos");
                            }
                        } catch (Exception e) {
                            ANLog.createLog(ANLog.LogType.ERROR, TAG, "authenticate()", e);
                            showErrorUnknown();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ANLog.createLog(ANLog.LogType.ERROR, TAG, "authenticate()", error.getCause());
                        hideLoader();
                        // The parsed error body decides the message. A body with code 203 gives
                        // the same warning as the success path, and a body with a non-empty
                        // message is shown as a long toast. With no body, a network-kind error has
                        // already shown its own warning inside isNetworkRetrofitError, so this
                        // returns. Everything else falls back to the invalid-credentials toast.
                        RetroError baseError = RetroError.getBodyFromRetrofitError(error);
                        String messageError = null;
                        if (baseError != null) {
                            if (baseError.getCode() == 203) {
                                showWarningDialog(getString(R.string.message_checkuser_invalid));
                                return;
                            } else if (baseError.getMessage() != null && !baseError.getMessage().isEmpty()) {
                                messageError = baseError.getMessage();
                            }
                        } else if (isNetworkRetrofitError(error)) {
                            return;
                        }

                        if (messageError != null) {
                            showToastLong(messageError);
                        } else {
                            showToast("Usuário ou senha inválidos");
                        }
                    }
                });
            } catch (Exception e) {
                ANLog.createLog(ANLog.LogType.ERROR, TAG, "authenticate()", e);
                showErrorUnknown();
            }
        } else {
            showToast("Informe os dados corretamente");
        }
    }

    private AuthenticationLoginRequest getAuthenticationLoginRequest() throws NoSuchAlgorithmException {
        final String email = username.getEditText().getText().toString().trim();
        final String pwd = password.getEditText().getText().toString().trim();
        return new AuthenticationLoginRequest(email, pwd);
    }

    public void forgetPasswordView(View view) {

        // Passes the trimmed, possibly empty, username text so the forgot-password screen receives
        // it.
        String document = username.getEditText().getText().toString().trim();
        Intent i = ANForgetPasswordActivity.getLaunchIntent(this, document);
        startActivity(i);
    }

    /**
     * Finishes this activity after starting home, so the back button does not return to the login
     * screen.
     */
    protected void showHome() {
        startActivity(ANHomeActivity.getLaunchIntent(getApplicationContext()));
        finish();
    }

    private void configFacebookButton() {
        mANFacebookManager = new ANFacebookManager(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                ANLog.createLog(ANLog.LogType.INFO, TAG, "Facebook Success");
                loginWithFacebook();
            }

            @Override
            public void onCancel() {
                ANLog.createLog(ANLog.LogType.INFO, TAG, "Facebook Cancel");
            }

            @Override
            public void onError(FacebookException e) {
                ANLog.createLog(ANLog.LogType.ERROR, TAG, "Facebook Error", e);
                showErrorDialog("Ocorreu um erro ao conectar com a sua conta do Facebook.");
            }
        });

        // When offline it shows a warning and does not start Facebook. An existing Facebook
        // session skips the SDK login and goes straight to the service call. Otherwise the SDK
        // login flow starts, and its onSuccess callback above calls loginWithFacebook.
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UtilsHelper.isNetworkAvailable(ANLoginActivity.this)) {
                    showWarningDialog(getString(R.string.networkMessage));
                } else if (ANFacebookManager.isLoggin()) {
                    loginWithFacebook();
                } else {
                    mANFacebookManager.login(ANLoginActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Facebook manager so its callback can fire. The
        // manager is assigned only when configFacebookButton ran.
        mANFacebookManager.onActivityResult(requestCode, resultCode, data);
    }

    private void loginWithFacebook() {
        try {
            // The loader is shown before the profile check; showErrorDialog hides it again when no
            // profile is available.
            showLoader("Autenticando...");
            final Profile profile = ANFacebookManager.getProfile();
            if (profile == null) {
                showErrorDialog("Não foi possível coletar os dados do facebook.\nPor favor, tente novamente mais tarde.");
            }
            else {
                // Sends only the Facebook profile id. On a success status with data, the user is
                // saved and home is opened, and a null body shows the service error. A non-success
                // body only hides the loader. If building or saving the user throws, the account
                // is logged out before the unknown-error dialog.
                AuthenticationFacebookRequest facebookRequest = new AuthenticationFacebookRequest(profile.getId());
                AntecipadoNewService.getUserAPI(this).loginWithFacebook(facebookRequest, new Callback<UserDataResponse>() {
                    @Override
                    public void success(UserDataResponse authenticationUserResponse, Response response) {
                        hideLoader();

                        User user;
                        try {
                            if (authenticationUserResponse == null) {
                                showErrorService();
                            } else if (authenticationUserResponse.isStatusSuccess() && authenticationUserResponse.getData() != null) {
                                user = User.migrateFromBaseUser(authenticationUserResponse.getData());
                                user.save();
                                showHome();
                            }
                        } catch (Exception e) {
                            AntecipadoAccount.logout(ANLoginActivity.this);
                            ANLog.createLog(ANLog.LogType.ERROR, TAG, "authenticate()", e);
                            showErrorUnknown();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ANLog.createLog(ANLog.LogType.ERROR, TAG, "authenticate()", error.getCause());
                        hideLoader();
                        // Network-kind errors have already shown their warning inside
                        // isNetworkRetrofitError. A parsed body with code 400 calls
                        // showFormCadastro(null), which attaches the current Facebook profile. Any
                        // other failure shows a try-later dialog.
                        if (!isNetworkRetrofitError(error)) {
                            RetroError retro = RetroError.getBodyFromRetrofitError(error);
                            if (retro != null && retro.getCode() == 400) {
                                showFormCadastro(null);
                            } else {
                                showErrorDialog("Não foi possível validar seu perfil.\nTente novamente mais tarde");
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "loginWithFacebook()", e);
            hideLoader();
            showErrorUnknown();
        }
    }
}
