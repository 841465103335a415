/*
 * Lets a signed-in user change their password. setupView binds the layout's fields and buttons,
 * and onCreate then builds one UserChangePassword request for the current account and wires the
 * two buttons to onClick. Confirm runs sendNewPassword, which checks the network and validates the
 * three fields in a fixed order. Only when every check passes does it fill the shared request and
 * send it asynchronously, and the Retrofit callback either closes the screen or shows the server's
 * error. Cancel just finishes the activity.
 */
package com.ixvalio.antecipadosdk.Activity;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.ResponseDefault;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.RetroError;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserChangePassword;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.AntecipadoNewService;
import com.ixvalio.antecipadosdk.Utils.ANLog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ANChangePasswordActivity extends ANMasterActivity implements View.OnClickListener{

    private static final String TAG = "ANChangePassword";

    private TextInputLayout textinput_changepassword_current;
    private EditText edittext_changepassword_current;

    private TextInputLayout textinput_changepassword_new;
    private EditText edittext_changepassword_new;

    private TextView textview_changepassword_info;

    private TextInputLayout textinput_changepassword_new_confirm;
    private EditText edittext_changepassword_new_confirm;

    private Button button_changepassword_confirm;
    private Button button_changepassword_cancel;

    /**
     * Created once per activity for the current account's user ID and reused on every attempt;
     * each send overwrites both password values before the call.
     */
    private UserChangePassword mUserChangePassword;

    @Override
    public void setupView() {

        // Every field below must be bound here, because onCreate and sendNewPassword use them
        // without null checks.
        setContentView(com.ixvalio.antecipadosdk.R.layout.antecipado_activity_changepassword);

        textinput_changepassword_current = (TextInputLayout) findViewById(R.id.textinput_changepassword_current);
        edittext_changepassword_current = (EditText) findViewById(R.id.edittext_changepassword_current);

        textinput_changepassword_new = (TextInputLayout) findViewById(R.id.textinput_changepassword_new);
        edittext_changepassword_new = (EditText) findViewById(R.id.edittext_changepassword_new);
        textview_changepassword_info = (TextView) findViewById(R.id.textview_changepassword_info);

        textinput_changepassword_new_confirm = (TextInputLayout) findViewById(R.id.textinput_changepassword_new_confirm);
        edittext_changepassword_new_confirm = (EditText) findViewById(R.id.edittext_changepassword_new_confirm);

        button_changepassword_confirm = (Button) findViewById(R.id.button_changepassword_confirm);
        button_changepassword_cancel = (Button) findViewById(R.id.button_changepassword_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs an account to be present; getUserID is read once here, so a later account change
        // does not reach this request.
        mUserChangePassword = new UserChangePassword(User.getAccount().getUserID());

        // Assumes setupView has already bound the buttons by the time super.onCreate returns.
        button_changepassword_confirm.setOnClickListener(this);
        button_changepassword_cancel.setOnClickListener(this);
    }

    /**
     * Trims the text, so a field holding only spaces counts as empty and gets the error. A valid
     * field is not cleared here; sendNewPassword disables every error before calling this.
     */
    public boolean verifyEditText(TextInputLayout textInputLayout){
        boolean valid = true;
        String value = textInputLayout.getEditText().getText().toString().trim();
        if(value == null || value.length() <= 0) {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError("Informe um valor válido");
            valid = false;
        }
        return  valid;
    }


    private void sendNewPassword(){
        try {

            // Clears errors left by the previous attempt, and re-shows the info text that the
            // short-password branch hides.
            textinput_changepassword_current.setErrorEnabled(false);
            textinput_changepassword_new.setErrorEnabled(false);
            textinput_changepassword_new_confirm.setErrorEnabled(false);
            textview_changepassword_info.setVisibility(View.VISIBLE);

            if(isNetworkValid()) {

                boolean validate = true;

                // All three checks run with no short-circuit, so each empty field shows its own
                // error in the same pass.
                if (!verifyEditText(textinput_changepassword_current))
                    validate = false;

                if (!verifyEditText(textinput_changepassword_new))
                    validate = false;

                if(!verifyEditText(textinput_changepassword_new_confirm))
                    validate = false;

                // The branches are ordered: required fields, then a minimum of 6 characters, then
                // matching confirmation, then different from current. Only the first failing rule
                // is reported. For example, "abc12" (5 characters) stops at the length rule even
                // if the confirmation differs.
                if (!validate) {
                    showToast("Informe todos os campos corretamente");
                } else if (edittext_changepassword_new.getText().toString().trim().length() < 6) {
                    textinput_changepassword_new.setErrorEnabled(true);
                    textinput_changepassword_new.setError(getString(R.string.message_password_min_length));
                    textview_changepassword_info.setVisibility(View.GONE);
                    edittext_changepassword_new.requestFocus();
                    // The confirmation is cleared so the user must retype it to match the
                    // corrected new password.
                    edittext_changepassword_new_confirm.setText("");
                }else if(!edittext_changepassword_new.getText().toString().trim().equals(edittext_changepassword_new_confirm.getText().toString().trim())){
                    textinput_changepassword_new_confirm.setErrorEnabled(true);
                    textinput_changepassword_new_confirm.setError("Senha não confere");
                    edittext_changepassword_new_confirm.requestFocus();
                }else if(edittext_changepassword_current.getText().toString().trim().equals(edittext_changepassword_new.getText().toString().trim())){
                    textinput_changepassword_new.setErrorEnabled(true);
                    textinput_changepassword_new.setError("Informe uma senha diferente da atual");
                    edittext_changepassword_new.requestFocus();
                    edittext_changepassword_new_confirm.setText("");
                }else{
                    mUserChangePassword.setPassword(edittext_changepassword_current.getText().toString().trim());
                    mUserChangePassword.setNewPassword(edittext_changepassword_new.getText().toString().trim());
                    showLoader("Aguarde...");
                    // The call is asynchronous. The callbacks run later, outside the surrounding
                    // try, so exceptions thrown inside them are not caught by it.
                    AntecipadoNewService.getUserAPI(this).updatePassword(mUserChangePassword, new Callback<ResponseDefault>() {
                        @Override
                        public void success(ResponseDefault responseDefault, Response response) {
                            hideLoader();
                            // The screen closes only when the response status is success; any
                            // other status shows the generic service error.
                            if(responseDefault.isStatusSuccess()){
                                showToast("Senha alterada com sucesso!");
                                finish();
                            }
                            else
                                showErrorService();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            ANLog.createLog(ANLog.LogType.ERROR, TAG, "updatePassword", error.getCause());
                            hideLoader();
                            RetroError erro;
                            // A parsed error body with a message is shown in a dialog and also on
                            // the current-password field. With no parsable body, the
                            // RetrofitError's own message is shown instead.
                            if((erro = RetroError.getBodyFromRetrofitError(error)) != null) {
                                if(!erro.getMessage().isEmpty()) {
                                    showWarningDialog(erro.getMessage());
                                    textinput_changepassword_current.setErrorEnabled(true);
                                    textinput_changepassword_current.setError(erro.getMessage());
                                    textinput_changepassword_current.requestFocus();
                                }
                                else
                                    showErrorService();
                            }
                            else
                                showWarningDialog(error.getMessage());
                        }
                    });
                }
            }

        } catch (Exception e) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "updatePassword", e);
            showErrorUnknown();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the identity of the clicked view; other views are ignored.
        if(view.equals(button_changepassword_confirm))
            sendNewPassword();
        else if(view.equals(button_changepassword_cancel))
            finish();
    }
}
