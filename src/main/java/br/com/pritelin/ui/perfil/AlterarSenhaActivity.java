/*
 * Lets the signed-in user change their password. Tapping save runs the annotation rules, then
 * checks that the new password and its confirmation are equal, then makes a background call to the
 * service mapper with the stored user's email, the current password and the new one. Validation
 * results come back through a listener that clears the form's EditText errors before it sets new
 * ones. The background method reports back only through UI-thread methods, which share one
 * progress dialog and show an alert, a confirmation dialog or the login screen.
 */
package br.com.pritelin.ui.perfil;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.exception.DataException;
import br.com.pritelin.integration.exception.LogoffException;
import br.com.pritelin.integration.exception.ServerException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.ToolbarActivity;
import br.com.pritelin.ui.login.LoginActivity_;
import br.com.pritelin.view.PritelinEditText;

import com.devspark.appmsg.AppMsg;
import com.facebook.login.LoginManager;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Pattern;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_perfil_alterar_senha)
public class AlterarSenhaActivity extends ToolbarActivity {

    /**
     * Required and must be 6 to 32 characters long.
     */
    @ViewById
    @NotEmpty(messageResId = R.string.campo_obrigatorio)
    @Length(min = 6, max = 32, messageResId = R.string.senha_tamanho_invalido)
    PritelinEditText senhaAtual;

    /**
     * Besides the length rule, the pattern needs one or more leading non-whitespace characters, so
     * when the whole text is matched a value that starts with a space is rejected.
     */
    @ViewById
    @NotEmpty(messageResId = R.string.campo_obrigatorio)
    @Pattern(regex = "[^\\s]+(.)*", messageResId = R.string.senha_invalida)
    @Length(min = 6, max = 32, messageResId = R.string.senha_tamanho_invalido)
    PritelinEditText novaSenha;

    /**
     * Has no annotations and is checked only by string equality in onValidationSucceeded, after
     * the annotated fields pass.
     */
    @ViewById
    PritelinEditText confirmacaoSenha;

    /**
     * Only its direct children are scanned when errors are cleared, so an EditText nested inside
     * another group keeps any old error.
     */
    @ViewById
    ViewGroup formulario;

    @Bean
    PritelinServiceMapper pritelinServiceMapper;

    /**
     * Created in init; salvar relies on it, so it must exist before the first tap on save.
     */
    Validator mValidator;

    /**
     * One shared reference, so showDialog can dismiss the spinner it replaces and hideDialog can
     * close the current one.
     */
    private ProgressDialog mProgressDialog;

    @AfterViews
    void init() {
        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_change_password));
        initToolbar();
        // The Validator reads the rule annotations on this activity's fields, so it is built only
        // after the views are bound.
        mValidator = new Validator(this);
        mValidator.setValidationListener(mValidationListener);
    }

    @Click
    void salvar(View view) {
        mValidator.validate();
    }

    private void limparTodosErros() {
        View v;
        for (int i = 0; i < formulario.getChildCount(); i++) {
            v = formulario.getChildAt(i);
            if (v instanceof EditText) {
                ((EditText) v).setError(null);
            }
        }
    }

    private Validator.ValidationListener mValidationListener = new Validator.ValidationListener() {
        @Override
        public void onValidationSucceeded() {
            limparTodosErros();
            // Runs only after all annotated rules pass, so a mismatch error appears only when both
            // password fields are valid on their own.
            if (!novaSenha.getText().toString().equals(confirmacaoSenha.getText().toString())) {
                confirmacaoSenha.setError(getString(R.string.confirmacao_senha_invalida));
            } else {
                enviarAlterarSenha();
            }
        }

        @Override
        public void onValidationFailed(List<ValidationError> errors) {
            limparTodosErros();
            // Each failing view shows the message of the last rule in its failed-rules list, so
            // only one message appears even when several rules fail.
            for (ValidationError error : errors) {
                ((EditText) error.getView())
                        .setError(error.getFailedRules().get(error.getFailedRules().size() - 1)
                                .getMessage(getApplicationContext()));
            }
        }
    };

    @Background
    void enviarAlterarSenha() {
        // Runs on a background thread, so the spinner and every later screen change go through the
        // @UiThread methods.
        showDialog(getString(R.string.enviar_alterar_senha));

        try {
            Usuario usuario = Usuario.findUnique();
            // A false result shows the generic send-error alert, while true hides the spinner and
            // asks the user to confirm before leaving.
            if (pritelinServiceMapper.alterarSenha(usuario.getEmail(), senhaAtual.getText().toString(),
                    novaSenha.getText().toString())) {
                hideDialog();
                voltar();
            } else {
                setError(getString(R.string.erro_enviar_dados));
            }
        } catch (DataException e) {
            // The exception's own message is shown to the user as it is.
            setError(e.getMessage());
        } catch (ServerException e) {
            setError(getString(R.string.erro_interno));
        } catch (LogoffException e) {
            // The spinner is closed before logout so it is not left on screen when the login
            // activity starts.
            hideDialog();
            logout();
        }
    }

    @UiThread
    void voltar() {
        // The screen closes only through onBackPressed when OK is tapped, so the user always sees
        // the confirmation first.
        new AlertDialog.Builder(this)
                .setTitle(R.string.alerta_titulo_alterar_senha)
                .setMessage(R.string.alerta_texto_alterar_senha)
                .setPositiveButton(R.string.alerta_botao_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                })
                .show();
    }

    @UiThread
    void showDialog(String text) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(text);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    @UiThread
    void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @UiThread
    void setError(String error) {
        // Hides the spinner and cancels any queued AppMsg alerts, so only this floating alert is
        // shown.
        hideDialog();
        AppMsg.cancelAll();
        AppMsg msg = AppMsg.makeText(this, error, AppMsg.STYLE_ALERT);
        msg.setFloating(true);
        msg.show();
    }

    @UiThread
    void logout() {
        LoginManager.getInstance().logOut();
        // Ends the Facebook login session, then opens the login screen with the boolean extra
        // ERRO_USUARIO_NAO_EXISTE set to true.
        startActivity(new Intent(this, LoginActivity_.class).putExtra("ERRO_USUARIO_NAO_EXISTE", true));
    }
}
