/*
 * Asks the server to start password recovery for a CPF or an email address. The CPF field gets an
 * input mask. A caller can pass a prefilled value through getLaunchIntent, and onCreate sends it
 * at once if it validates as a CPF or an email. sendAction builds a UserRecoverRequest, preferring
 * the CPF when both fields are filled, and sends it asynchronously. On success it opens
 * ANSuccessActivity with a message naming the returned address and closes this screen.
 */
package com.ixvalio.antecipadosdk.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixvalio.androidcommon.helpers.DocumentHelper;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.RetroError;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserRecoverRequest;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserRecoverResponse;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.AntecipadoNewService;
import com.ixvalio.antecipadosdk.Utils.ANFonts;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.ANUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ANForgetPasswordActivity extends ANMasterActivity {
    /**
     * Extra key for the optional prefilled CPF or email; the key is set only when the value is
     * non-empty.
     */
    public static final String DOCUMENT = "com.ixvalio.antecipadosdk.Activity.ANForgetPasswordActivity.DOCUMENT";
    /**
     * Constantes
     */
    private static final String TAG = "ANForgetPasswordActivity";

    /**
     * Componentes
     */
    private EditText edittext_forget_email;
    private EditText edittext_forget_document;


    /**
     * @param context Utilize o objeto de contexto.
     * @return Retorna um objeto de intent.
     */
    public static Intent getLaunchIntent(Context context, String document){
        Intent intent = new Intent(context, ANForgetPasswordActivity.class);
        if(document != null && !document.isEmpty())
            intent.putExtra(DOCUMENT, document);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the "###.###.###-##" mask to the CPF field as the user types.
        edittext_forget_document.addTextChangedListener(ANUtils.insert("###.###.###-##", edittext_forget_document));

        String document = getIntent().getStringExtra(DOCUMENT);
        if(document != null && !document.isEmpty()) {
            try {
                // The value is tried first as a CPF and then as an email. A value that is neither
                // is dropped silently, and any exception thrown while checking it is swallowed.
                if (DocumentHelper.isValidCPF(document)) {
                    edittext_forget_document.setText(document);
                    sendAction(null);
                } else if (DocumentHelper.isValidEmail(document)) {
                    edittext_forget_email.setText(document);
                    sendAction(null);
                }
            } catch (Exception e){}
        }
    }

    @Override
    public void setupView() {
        setContentView(com.ixvalio.antecipadosdk.R.layout.antecipado_activity_forget_password);
        edittext_forget_email = (EditText) findViewById(com.ixvalio.antecipadosdk.R.id.edittext_forget_email);
        edittext_forget_document = (EditText) findViewById(com.ixvalio.antecipadosdk.R.id.edittext_forget_document);

        Typeface font = ANFonts.getNexaFont(this);
        edittext_forget_email.setTypeface(font);
        edittext_forget_document.setTypeface(font);
    }


    /**
     * Takes a View so it can act as a click handler; onCreate passes null, and the view is never
     * read.
     */
    public void sendAction(View view){
        hideKeyboard();

        if(isNetworkValid(true)) {

            String mail = edittext_forget_email.getText().toString().trim();
            String document = edittext_forget_document.getText().toString().trim();

            UserRecoverRequest mUserRecoverModel;
            // A non-empty CPF field wins even if an email is also typed, and an invalid CPF stops
            // the send without checking the email.
            if(document.length() > 0){
                if(DocumentHelper.isValidCPF(document)){
                    // Strips every non-digit, so "123.456.789-09" is sent as "12345678909".
                    mUserRecoverModel = new UserRecoverRequest(document.replaceAll("\\D+", ""));
                }
                else{
                    edittext_forget_document.setError("CPF Inválido");
                    return;
                }
            }
            else if(mail.length() > 0){
                if(DocumentHelper.isValidEmail(mail)){
                    mUserRecoverModel = new UserRecoverRequest(mail);
                }
                else{
                    edittext_forget_email.setError("Email Inválido");
                    return;
                }
            }
            else {
                showWarningDialog("Informe um Email ou CPF válido.");
                return;
            }

            showLoader("Aguarde...");
            AntecipadoNewService.getUserAPI(this).recover(mUserRecoverModel, new Callback<UserRecoverResponse>() {
                @Override
                public void success(UserRecoverResponse userRecoverResponse, Response response) {
                    hideLoader();
                    // A null body only hides the loader; no message is shown.
                    if(userRecoverResponse != null){
                        if(userRecoverResponse.isStatusSuccess()){
                            // getData is used as the address shown in the success message.
                            showSuccessActivity(userRecoverResponse.getData());
                        }
                        else if(userRecoverResponse.getMessage() != null){
                            showErrorDialog(userRecoverResponse.getMessage());
                        }
                        else
                            showErrorService();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    hideLoader();
                    ANLog.createLog(ANLog.LogType.ERROR, TAG, "RecoverPassword()", error.getCause());
                    try {
                        // Network failures return early here, before any body parsing.
                        if (isNetworkRetrofitError(error))
                            return;
                        RetroError retro;
                        if ((retro = RetroError.getBodyFromRetrofitError(error)) != null) {
                            // Only a 404 body produces a dialog. Other parsed codes, or a body
                            // that cannot be parsed, leave the user with no message unless an
                            // exception reaches the catch.
                            if (retro.getCode() == 404)
                                showErrorDialog(getString(R.string.message_user_not_found));
                        }
                    } catch (Exception ex) {
                        showErrorService();
                    }
                }
            });
        }
    }

    private void showSuccessActivity(String email){
        // Two spaces separate the localized text from the email, and the result goes to
        // ANSuccessActivity under its MESSAGE extra key.
        String message = getString(R.string.message_success_recover) + "  " + email;
        Intent intent = new Intent(this, ANSuccessActivity.class);
        intent.putExtra("com.ixvalio.antecipadosdk.Activity.ANSuccessActivity.MESSAGE", message);
        startActivity(intent);
        // Finishing removes this form, so Back from the success screen does not return to it.
        finish();
    }
}
