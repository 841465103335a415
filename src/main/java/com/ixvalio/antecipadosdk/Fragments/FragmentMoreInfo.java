/*
 * Shows the signed-in user's profile screen: photo, name, e-mail, whether the e-mail is verified
 * and how complete the registration is, plus buttons to edit, resend confirmation, change
 * password, show a QR code and log out. onCreateView binds the views, wires the clicks and applies
 * config-driven visibility and icon tint. Each onResume reloads the stored account into mUser and
 * calls load, which fills the views and asks the server for fresh progress. The server callback
 * writes the result back into that same User object and saves it, so setUserVisibleHint can later
 * redraw from mUser without another request.
 */
package com.ixvalio.antecipadosdk.Fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.Activity.ANChangePasswordActivity;
import com.ixvalio.antecipadosdk.Activity.ANPersonUpdateActivity;
import com.ixvalio.antecipadosdk.AntecipadoAccount;
import com.ixvalio.antecipadosdk.DialogCustom.ANQRCodeDialog;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.RetroError;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserProfileProgressResponse;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserResendResponse;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.AntecipadoNewService;
import com.ixvalio.antecipadosdk.Utils.ANColor;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.BitmapHelper;
import com.ixvalio.antecipadosdk.Utils.ProgressBarAnimation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentMoreInfo extends FragmentBase implements View.OnClickListener {

    private static final String TAG = "FragmentMoreInfo";

    /**
     * Request code for the edit-profile activity; onActivityResult reloads the profile only when
     * this code comes back with RESULT_OK.
     */
    private static final int REQUEST_EDIT_PROFILE = 1001;

    /**
     * Current account, replaced from User.getAccount() on every resume and after a successful
     * edit; null until the first onResume.
     */
    private User mUser;
    /**
     * Animates the progress bar; created in onCreateView, so updateProgress must not run before
     * the view exists or the catch there logs the error.
     */
    private ProgressBarAnimation mProgressAnimation;

    private SimpleDraweeView simpledraweeview_personinfo_profile;
    private TextView textview_personinfo_name;
    private TextView textview_personinfo_email;

    private Button button_personinfo_edit;

    private Button button_personinfo_resend;
    private ImageView imageview_personinfo_iconemail;
    private TextView textview_personinfo_email_valid;

    private TextView textview_personinfo_statusprogress;
    private ProgressBar progressbar_personinfo_progress;

    private Button button_personinfo_changepassword;

    private Button button_personinfo_qrcode;

    private Button button_personinfo_exit;

    private AntecipadoAccount mAntecipadoAccount;

    private void setupView(View v) {
        simpledraweeview_personinfo_profile = (SimpleDraweeView) v.findViewById(R.id.simpledraweeview_personinfo_profile);
        textview_personinfo_name = (TextView) v.findViewById(R.id.textview_personinfo_name);
        textview_personinfo_email = (TextView) v.findViewById(R.id.textview_personinfo_email);

        button_personinfo_edit = (Button) v.findViewById(R.id.button_personinfo_edit);

        button_personinfo_resend = (Button) v.findViewById(R.id.button_personinfo_resend);

        imageview_personinfo_iconemail = (ImageView) v.findViewById(R.id.imageview_personinfo_iconemail);
        textview_personinfo_email_valid = (TextView) v.findViewById(R.id.textview_personinfo_email_valid);

        textview_personinfo_statusprogress = (TextView) v.findViewById(R.id.textview_personinfo_statusprogress);
        progressbar_personinfo_progress = (ProgressBar) v.findViewById(R.id.progressbar_personinfo_progress);

        button_personinfo_changepassword = (Button) v.findViewById(R.id.button_personinfo_changepassword);

        button_personinfo_qrcode = (Button) v.findViewById(R.id.button_personinfo_qrcode);

        button_personinfo_exit = (Button) v.findViewById(R.id.button_personinfo_exit);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The account helper is created per view and is used only by logout.
        View v = inflater.inflate(R.layout.antecipado_fragment_personinfo, container, false);
        mAntecipadoAccount = new AntecipadoAccount(getActivity());

        setupView(v);

        button_personinfo_edit.setOnClickListener(this);
        button_personinfo_resend.setOnClickListener(this);
        button_personinfo_changepassword.setOnClickListener(this);
        button_personinfo_qrcode.setOnClickListener(this);
        button_personinfo_exit.setOnClickListener(this);

        // Starts the bar from zero so the first animated update grows from empty.
        progressbar_personinfo_progress.setProgress(0);
        mProgressAnimation = new ProgressBarAnimation(progressbar_personinfo_progress, 1500);

        configButton();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        mUser = User.getAccount();
        load();
    }

    private void configButton() {
        // Each optional button is shown or hidden from the SDK config; the three icons below are
        // tinted with the configured icon color.
        setVisibilityFromBoolean(button_personinfo_edit, getConfig().isAllowEditPerson());
        setVisibilityFromBoolean(button_personinfo_changepassword, getConfig().isAllowChangePassword());
        setVisibilityFromBoolean(button_personinfo_exit, getConfig().isAllowLoggoutPerson());
        setVisibilityFromBoolean(button_personinfo_qrcode, getConfig().isShowQRCode());
        button_personinfo_changepassword.setCompoundDrawablesWithIntrinsicBounds(ANColor.changeColorIcon(getActivity(), R.drawable.icon_key, getConfig().getIconsColor()), null, null, null);
        button_personinfo_qrcode.setCompoundDrawablesWithIntrinsicBounds(ANColor.changeColorIcon(getActivity(), R.drawable.icon_qrcode, getConfig().getIconsColor()), null, null, null);
        button_personinfo_exit.setCompoundDrawablesWithIntrinsicBounds(ANColor.changeColorIcon(getActivity(), R.drawable.icon_exit, getConfig().getIconsColor()), null, null, null);
    }

    /**
     * Any exception while filling the views, including a null mUser, is turned into the generic
     * unknown-error message instead of crashing the screen.
     */
    private void load() {
        try {
            loadImage(mUser);
            textview_personinfo_name.setText(mUser.getName());
            textview_personinfo_email.setText(mUser.getEmail());
            // Runs last, so name, e-mail and photo appear at once and progress and verification
            // arrive later from the network.
            refreshProfileProgress(mUser);
        } catch (Exception e) {
            showErrorUnknown();
        }
    }

    /**
     * The same User instance held in mUser is passed in, so the values set here are visible to
     * setUserVisibleHint afterwards.
     */
    private void refreshProfileProgress(final User user) {
        AntecipadoNewService.getUserAPI(getActivity()).profileProgress(user.getUserID(), new Callback<UserProfileProgressResponse>() {
            @Override
            public void success(UserProfileProgressResponse userProfileProgressResponse, Response response) {
                // A null body, a non-success status or missing data leaves the stored user and the
                // views unchanged.
                if(userProfileProgressResponse != null && userProfileProgressResponse.isStatusSuccess() && userProfileProgressResponse.getData() != null) {
                    user.setVerifiedEmail(userProfileProgressResponse.getData().isVerified());
                    user.setProgress(userProfileProgressResponse.getData().getProgress());
                    user.save();

                    // Views are only redrawn while the page is visible to the user; otherwise the
                    // saved values are applied by setUserVisibleHint when the page is shown.
                    if(getUserVisibleHint()) {
                        updateProgress(user.getProgress());
                        updateVerifiedEmail(user.isVerifiedEmail());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are only logged; the screen keeps the progress and verification values
                // the stored account already had.
                ANLog.createLog(ANLog.LogType.ERROR, TAG, "refreshProfileProgress()", error.getCause());
            }
        });
    }

    /**
     * Redraws from the cached mUser each time the page becomes visible, without calling the
     * server; before the first onResume mUser is null and nothing is drawn.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser && mUser != null) {
            updateProgress(mUser.getProgress());
            updateVerifiedEmail(mUser.isVerifiedEmail());
            loadImage(mUser);
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The parameter is a boxed Boolean, so a null value throws on unboxing and ends in the catch
     * below, which only logs it.
     */
    private void updateVerifiedEmail(Boolean verifiedEmail) {
        try {
            // The resend button is shown only while the e-mail is not verified.
            setVisibilityFromBoolean(button_personinfo_resend, !verifiedEmail);

            int colorTextVerified;
            int colorTextNotVerified;

            int imageVerified;
            int imageNotVerified;

            imageVerified = R.drawable.icon_circle_check;
            imageNotVerified = R.drawable.icon_circle_cross;

            colorTextVerified = getConfig().getIconsColor();
            colorTextNotVerified = Color.parseColor("#ed1c24");

            // The old filter is cleared first because only the verified branch sets a tint;
            // without this the unverified icon would keep the previous tint.
            imageview_personinfo_iconemail.clearColorFilter();

            if (verifiedEmail) {
                textview_personinfo_email_valid.setText("E-mail verificado");
                textview_personinfo_email_valid.setTextColor(colorTextVerified);
                imageview_personinfo_iconemail.setImageResource(imageVerified);
                imageview_personinfo_iconemail.setColorFilter(colorTextVerified, PorterDuff.Mode.SRC_IN);
            } else {
                textview_personinfo_email_valid.setText("E-mail não verificado");
                textview_personinfo_email_valid.setTextColor(colorTextNotVerified);
                imageview_personinfo_iconemail.setImageResource(imageNotVerified);
            }
        } catch (Exception e) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "updateVerifiedEmail()", e);
        }
    }

    /**
     * Updates the label, animates the bar to the value cast to int, and tints the bar by band.
     */
    private void updateProgress(long progress) {
        try {
            textview_personinfo_statusprogress.setText("Status do seu cadastro - " + progress + "% concluído");
            mProgressAnimation.setProgress((int) progress);

            int colorProgress;

            // Bands: 0 or less, 1 to 50, 51 to 70, 71 to 99, each with a fixed color; 100 or more
            // uses the configured icon color. For example, 60 falls in the third band and 100 in
            // the last one.
            if (progress <= 0) {
                colorProgress = Color.parseColor("#aaaaaa");
            } else if (progress <= 50) {
                colorProgress = Color.parseColor("#dc0005");
            } else if (progress > 50 && progress <= 70) {
                colorProgress = Color.parseColor("#f3d400");
            } else if (progress > 70 && progress < 100) {
                colorProgress = Color.parseColor("#0097d6");
            } else {
                colorProgress = getConfig().getIconsColor();
            }

            progressbar_personinfo_progress.getProgressDrawable().setColorFilter(colorProgress, PorterDuff.Mode.SRC_IN);

        } catch (Exception e) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "updateProgress()", e);
        }
    }

    private void loadImage(User user) {
        // The photo is read from a file under external storage named by user.getPhoto(); if it
        // cannot be loaded, the placeholder set below stays on screen.
        Uri uriUser = Uri.fromFile(new File(BitmapHelper.getExternalStorage()+"/"+user.getPhoto()));

        // setRoundAsCircle makes the image a circle, so the corner radius given here does not
        // shape the result.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setRoundAsCircle(true);

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getActivity().getResources());
        GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(getActivity().getResources().getDrawable(R.drawable.antecipado_no_photo), ScalingUtils.ScaleType.FIT_CENTER)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setRoundingParams(roundingParams)
                .build();

        DraweeController controllerUser = Fresco.newDraweeControllerBuilder()
                .setUri(uriUser)
                .build();

        // Evicting the URI before attaching the controller makes Fresco reload the file. Otherwise
        // a photo rewritten at the same path after an edit would still show the cached bitmap.
        Fresco.getImagePipeline().evictFromCache(uriUser);

        simpledraweeview_personinfo_profile.setHierarchy(hierarchy);
        simpledraweeview_personinfo_profile.setController(controllerUser);
    }

    /**
     * Dispatches on the clicked view; resend and exit first ask for confirmation, and only the
     * confirming button runs the action.
     */
    @Override
    public void onClick(View v) {
        if(v.equals(button_personinfo_edit)) {
            showEditProfile();
        } else if(v.equals(button_personinfo_resend)) {
            createQuestionDialog("Deseja reenviar email?", "Deseja reenviar um email de confirmação?", "Cancelar", null, "Reenviar email", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    resendEmail();
                }
            }).show();
        } else if(v.equals(button_personinfo_changepassword)) {
            showChangePassword();
        } else if(v.equals(button_personinfo_qrcode)) {
            showQRCode();
        } else if(v.equals(button_personinfo_exit)) {
            createQuestionDialog("Deseja sair?", "Deseja realmente sair da aplicação?", "Cancelar", null, "Sair", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    logout();
                }
            }).show();
        }
    }

    private void showEditProfile() {
        Intent intent = new Intent(getActivity(), ANPersonUpdateActivity.class);
        // The extra set to false opens the update screen for an existing profile; the result is
        // caught by onActivityResult.
        intent.putExtra("com.ixvalio.antecipadosdk.ANPersonUpdateActivity.ACTION_NEW", false);
        startActivityForResult(intent, REQUEST_EDIT_PROFILE);
    }

    private void resendEmail() {
        // Nothing happens here when isNetworkValid returns false.
        if (isNetworkValid()) {
            if (mUser != null && !mUser.getEmail().isEmpty()) {

                showLoader("Reenviando email...");
                // A loader blocks the screen until either callback hides it; the success toast
                // shows the data field of the response.
                AntecipadoNewService.getUserAPI(getActivity()).resendConfirmationMail(mUser.getUserID(), "", new Callback<UserResendResponse>() {
                    @Override
                    public void success(UserResendResponse userResendResponse, Response response) {
                        hideLoader();
                        showToastLong("Email enviado com sucesso para\n" + userResendResponse.getData());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoader();
                        try {
                            // Network-level errors get no dialog from here. For other errors, the
                            // parsed server message is shown if present, otherwise the generic
                            // service error.
                            if (!isNetworkRetrofitError(error)) {
                                RetroError retro = RetroError.getBodyFromRetrofitError(error);
                                if (retro != null) {
                                    showWarningDialog(retro.getMessage());
                                } else {
                                    showErrorService();
                                }
                            }
                        } catch (Exception e) {
                            ANLog.createLog(ANLog.LogType.ERROR, TAG, "resendEmail()", e);
                        }
                    }
                });
            } else {
                showErrorDialog(getActivity().getString(R.string.message_email_not_found));
            }
        }
    }

    private void showChangePassword() {
        Intent intent = new Intent(getActivity(), ANChangePasswordActivity.class);
        startActivity(intent);
    }

    private void showQRCode() {
        // A complete profile opens the QR code dialog. An incomplete one offers to open the update
        // screen, started directly without a result, so that return path is refreshed by onResume,
        // not onActivityResult.
        if(User.isValidProfile()) {
            new ANQRCodeDialog(getContext()).show();
        } else {
            createQuestionDialog("Aviso", getString(R.string.message_incomplete_qrcode), "Completar cadastro", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getActivity(), ANPersonUpdateActivity.class);
                    intent.putExtra("com.ixvalio.antecipadosdk.ANPersonUpdateActivity.ACTION_NEW", false);
                    getActivity().startActivity(intent);
                }
            }).show();
        }
    }

    /**
     * Clears the stored session and then closes the host activity.
     */
    private void logout() {
        mAntecipadoAccount.logout();
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_EDIT_PROFILE && resultCode == Activity.RESULT_OK) {
            // Rereads the saved account because the edit screen works on its own copy, then
            // reloads the views and server progress and confirms with a toast.
            mUser = User.getAccount();
            load();
            showToast("Cadastro atualizado com sucesso");
        }
    }
}
