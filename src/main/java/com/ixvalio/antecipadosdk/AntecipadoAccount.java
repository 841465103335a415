/*
 * Tracks and refreshes the SDK's signed-in user, who counts as logged in whenever
 * User.getAccount() is non-null. Logout clears that user, unregisters push and reopens the intro
 * screen. Remote checks run asynchronously through Retrofit callbacks. userIsActive shows an alert
 * on an error status, and dismissing it triggers the logout. updateProfileUser needs storage and
 * internet permissions: when none are missing it fires the profile and image requests, each saving
 * a User on success, and otherwise it asks for the missing ones under ACCOUNT_REQUEST_PERMISSION.
 */
package com.ixvalio.antecipadosdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.ixvalio.androidcommon.helpers.AlertHelper;
import com.ixvalio.antecipadosdk.Activity.ANIntroActivity;
import com.ixvalio.antecipadosdk.Activity.ANLoginActivity;
import com.ixvalio.antecipadosdk.GCMNotification.AntecipadoPushRegistration;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.ResponseDefault;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.RetroError;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserDataResponse;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.Services.AntecipadoNewService;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.BitmapHelper;
import com.ixvalio.antecipadosdk.Utils.PermissionHelper;

import java.io.File;
import java.io.InputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AntecipadoAccount {

    private static final String TAG = "AntecipadoAccount";
    /**
     * Used only by the instance logout(); every static method takes its own Context or Activity
     * instead.
     */
    private Context mContext;

    private static final String ACCOUNT = "Account";

    /**
     * Request code passed to requestPermissions in updateProfileUser, so the activity's permission
     * result callback can recognise this request.
     */
    public static final int ACCOUNT_REQUEST_PERMISSION = 201;

    public AntecipadoAccount(Context c) {
        this.mContext = c;
    }

    /**
     * Método responsável por validar se está logado no Antecipado
     */
    public static boolean isLogged()
    {
        return User.getAccount() != null;
    }

    /**
     * Método responsável por deslogar do Antecipado
     */
    public static void logout(Context c)
    {
        User.logout();
        AntecipadoPushRegistration.unregisterPush(c);
        Intent i = new Intent(c.getApplicationContext(), ANIntroActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing ANIntroActivity in the
        // task, so the user does not land back on signed-in screens.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        c.startActivity(i);
    }

    /**
     * Método responsável por verificar se o usuario está ativo.
     * @param activity
     */
    public static void userIsActive(@NonNull final Activity activity) {
        if(isLogged()) {
            AntecipadoNewService.getUserAPI(activity).getUserIsActive(User.getAccount().getUserID(), new Callback<ResponseDefault>() {
                @Override
                public void success(ResponseDefault responseDefault, Response response) {
                    // A response whose status is not success is silently ignored here; only the
                    // failure path can force a logout.
                    if (responseDefault.isStatusSuccess()) {
                        ANLog.createLog(ANLog.LogType.INFO, TAG, "User Is Active");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        // Parses the error body into a RetroError; when that yields null, nothing
                        // is shown and the user stays logged in.
                        RetroError retro = RetroError.getBodyFromRetrofitError(error);
                        if (retro != null) {
                            ANLog.createLog(ANLog.LogType.ERROR, TAG, "userIsActive() message:: " + retro.getMessage());
                            if (retro.isStatusError())
                            {
                                // Logout and finish wait for the alert's dismissal, so the message
                                // stays on screen until read; the "Continuar" button with its null
                                // listener still dismisses the dialog and so triggers them.
                                AlertHelper.show(activity, "Atenção", activity.getString(R.string.message_checkuser_invalid)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        logout(activity);
                                        activity.finish();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Logs the Retrofit error's cause, not the exception caught here, so a
                        // failure while parsing or showing the alert is not itself recorded.
                        ANLog.createLog(ANLog.LogType.ERROR, TAG, "userIsActive()", error.getCause());
                    }
                }
            });
        }
    }

    /**
     * Método responsável por atualizar os dados do perfil do usuario
     * @param activity
     */
    public static void updateProfileUser(Activity activity) {
        final User user = User.getAccount();
        if (user != null) {
            // The cast requires an AppCompatActivity. The returned array is treated as the
            // permissions still missing, so an empty array means both are granted.
            String[] permissions = PermissionHelper.checkSelfPermissions((AppCompatActivity) activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET});

            if (permissions.length == 0) {
                // The two requests run independently and their callbacks may arrive in either
                // order.
                getUserProfile( activity,  user);
                getUserImage(activity, user);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, ACCOUNT_REQUEST_PERMISSION);
            }
        }
    }

    /**
     * Método responsável obter os dados do perfil do usuario na API.
     * @param c
     * @param user
     */
    private static void getUserProfile( final Context c, final User user) {
        AntecipadoNewService.getUserAPI(c).getUserProfile(user.getUserID(), new Callback<UserDataResponse>() {
            @Override
            public void success(UserDataResponse userDataResponse, Response response) {
                try {
                    if (userDataResponse.isStatusSuccess()) {
                        if (userDataResponse.getData() != null) {
                            // Only a success status with non-null data replaces the stored user;
                            // anything thrown while converting or saving is caught and logged.
                            User.migrateFromBaseUser(userDataResponse.getData()).save();
                        }
                    }
                } catch (Exception e) {
                    ANLog.createLog(ANLog.LogType.ERROR, TAG, "getUserProfile (Exception)", e);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ANLog.createLog(ANLog.LogType.ERROR, TAG, "getUserProfile (Failure)", error.getCause());
            }
        });
    }

    /**
     * Metodo responsavel por gerenciar o binario da imagem de perfil do usuario
     * @param c
     * @param user
     */
    private static void getUserImage(final Context c, final User user) {
        AntecipadoNewService.getUserAPI(c).getImage(user.getUserID(), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                try {
                    InputStream input = response.getBody().in();
                    // decodeStream returns null for a body that is not a decodable image, and in
                    // that case the user is left unchanged.
                    Bitmap bmp = BitmapFactory.decodeStream(input);
                    if (bmp != null) {
                        // The bitmap is saved as "image_profile" with quality 70, and only the
                        // resulting file's name is kept in user.photo.
                        File f = BitmapHelper.save(bmp, "image_profile", 70);
                        if (f != null) {
                            user.photo = f.getName();
                            user.save();
                        }
                    }
                } catch (Exception e) {
                    ANLog.createLog(ANLog.LogType.ERROR, TAG, "getImage (Exception)", e);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ANLog.createLog(ANLog.LogType.ERROR, TAG, "getImage (Failure)", error.getCause());
            }
        });
    }

    /**
     * Returns true when a user is logged in. Otherwise it opens ANLoginActivity with the "force"
     * extra set to true and returns false, so the caller can stop its own flow, for example
     * skipping a screen that needs an account.
     */
    public static boolean forceLoging(Context context) {
        boolean allowed = true;

        if (!isLogged()) {
            Intent intent = new Intent(context, ANLoginActivity.class);
            intent.putExtra("force", true);
            context.startActivity(intent);
            allowed = false;
        }

        return allowed;
    }

    /**
     * Delegates to the static logout using the Context given at construction.
     */
    public void logout()
    {
        logout(mContext);
    }
}
