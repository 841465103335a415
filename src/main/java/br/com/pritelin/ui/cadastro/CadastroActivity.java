/*
 * Drives the user registration form and sends it to the server. Saripaar reads the annotations on
 * the field declarations, and tapping the register button starts validation. When validation
 * succeeds and the terms box is checked, enviarCadastro builds a Usuario on a background thread.
 * If the WIFI menu is active, it first enriches that Usuario through the Skyfii mapper, then posts
 * it. A successful post saves the user locally and opens the home screen. Any failure shows a
 * floating alert instead, and a LogoffException sends the user back to login.
 */
package br.com.pritelin.ui.cadastro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import br.com.pritelin.R;
import br.com.pritelin.bean.menuordenado.menugeral.MenuFinder;
import br.com.pritelin.bean.menuordenado.menugeral.MenuMapper;
import br.com.pritelin.integration.bean.autenticacao.Usuario;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.exception.DataException;
import br.com.pritelin.integration.exception.LogoffException;
import br.com.pritelin.integration.exception.ServerException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.integration.service.mapper.skyfii.SkyfiiServiceMapper;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.BaseKillActivity;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.ToolbarActivity;
import br.com.pritelin.ui.login.LoginActivity_;
import br.com.pritelin.validacao.rules.CPF;
import br.com.pritelin.view.CpfEditText;
import br.com.pritelin.view.PritelinEditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.devspark.appmsg.AppMsg;
import com.facebook.login.LoginManager;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Pattern;
import com.mobsandgeeks.saripaar.rule.NotEmptyRule;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_cadastro)
public class CadastroActivity extends ToolbarActivity {
    @NotEmpty(messageResId = R.string.tamanho_nome, trim = true)
    @ViewById
    EditText nome;

    @NotEmpty(messageResId = R.string.tamanho_sobrenome, trim = true)
    @ViewById
    EditText sobrenome;

    @CPF(messageResId = R.string.cpf_invalido)
    @NotEmpty(messageResId = R.string.campo_vazio, trim = true)
    @ViewById
    CpfEditText cpf;

    @NotEmpty(messageResId = R.string.campo_vazio, trim = true)
    @Password(min = 6, messageResId = R.string.senha_tamanho_invalido)
    @Pattern(regex = "[^\\s]+(.)*", messageResId = R.string.senha_formato_invalido)
    @ViewById
    EditText senha;

    @NotEmpty(messageResId = R.string.campo_vazio, trim = true)
    @ConfirmPassword(messageResId = R.string.confirmacao_senha_invalida)
    @ViewById
    EditText confirmacaoSenha;

    @NotEmpty(messageResId = R.string.campo_vazio, trim = true)
    @Email(messageResId = R.string.email_invalido)
    @ViewById
    EditText email;

    @ViewById
    CheckBox aceitoTermos;

    @ViewById
    CheckBox aceitoEmail;

    /**
     * Passed on to MainActivity_ after registration, so the caller chooses what opens next.
     */
    @Extra
    Class resultClazz;

    @Extra
    String resultTitle;

    Validator mValidator;

    private ProgressDialog mProgressDialog;

    @ViewById
    ViewGroup formulario;

    /**
     * Sent as the shopping value of every registration.
     */
    @StringRes(R.string.id_shopping)
    String idShopping;

    @Bean
    SkyfiiServiceMapper skyfiiServiceMapper;

    @Bean
    PushManager pushManager;

    @Bean
    PritelinServiceMapper pritelinServiceMapper;

    private Validator.ValidationListener mValidationListener = new Validator.ValidationListener() {
        @Override
        public void onValidationSucceeded() {
            // Clears errors left from an earlier failed attempt before deciding what to do.
            limparTodosErros();
            if (aceitoTermos.isChecked()) {
                hideSoftKeyboard();
                enviarCadastro();
            } else {
                // An unchecked terms box blocks submission; the error marks the checkbox and the
                // dialog explains why.
                aceitoTermos.setError(getString(R.string.aceitar_termo));
                new MaterialDialog.Builder(CadastroActivity.this)
                        .title(getString(R.string.erro))
                        .titleColorRes(R.color.error)
                        .content(getString(R.string.aceitar_termo))
                        .positiveText("OK")
                        .build()
                        .show();
            }
        }

        @Override
        public void onValidationFailed(List<ValidationError> errors) {
            // Stale messages go first, so only fields failing this round keep an error. Only
            // EditText views get a message; other views in the error list are skipped.
            limparTodosErros();
            for (ValidationError error : errors) {
                if (error.getView() instanceof EditText) {
                    ((EditText) error.getView()).setError(obterErro(error.getFailedRules()));
                }
            }
            posicionarCursosPrimeiroErro();
        }

        // Shows the empty-field message first when several rules fail
        private String obterErro(List<Rule> failedRules) {
            // The list is sorted in place. The comparator returns 1 whenever rhs is a
            // NotEmptyRule, which moves that rule ahead of lhs. For example, [PasswordRule,
            // NotEmptyRule] becomes [NotEmptyRule, PasswordRule], and index 0 then gives the
            // campo_vazio message.
            Collections.sort(failedRules, new Comparator<Rule>() {
                @Override
                public int compare(Rule lhs, Rule rhs) {
                    return rhs instanceof NotEmptyRule ? 1 : -1;
                }
            });
            return failedRules.get(0).getMessage(getApplicationContext());
        }
    };

    /**
     * Runs after view injection, so formulario and the checkboxes are usable. The Validator scans
     * this activity's annotated fields.
     */
    @AfterViews
    void inicializarValidacao() {
        initToolbar();
        mValidator = new Validator(this);
        mValidator.setValidationListener(mValidationListener);

        limparErrosOnEdit();
        configTermos();

        // The e-mail opt-in starts checked; criarUsuario turns it into "1" or "0".
        aceitoEmail.setChecked(true);

        final String cadastroPromocao = getString(R.string.aceito_receber_promocao) + getString(R.string.nome_shopping)
                + getString(R.string.por_email);

        aceitoEmail.setText(cadastroPromocao);
    }

    @Click(R.id.cadastro)
    void cadastro() {
        // The event is tracked before validation, so every tap counts, including ones that fail
        // validation.
        AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_register, R.string.analytics_action_register, R.string
                .analytics_label_pritelin, AnalyticsTracker.DEFAULT_EVENT_VALUE);
        mValidator.validate();
    }

    @Background
    void enviarCadastro() {
        showDialog(getString(R.string.enviando_cadastro));
        try {
            Usuario usuario = criarUsuario();

            boolean menuWifi = MenuFinder.isAtivoMenuOrdenadoPorTipo(MenuMapper.WIFI);

            if (menuWifi) {
                // The returned object replaces the original, so the Skyfii data goes into the
                // registration request.
                usuario = skyfiiServiceMapper.getDadosSkyfii(usuario);
            }

            if (pritelinServiceMapper.cadastrarUsuario(usuario)) {
                // The user is saved locally only after the server accepts the registration, and
                // before the home screen opens.
                br.com.pritelin.bean.usuario.Usuario.fromService(usuario).save();
                hideDialog();
                abrirHomeLogada();
            } else {
                // A false result from the server still dismisses the progress dialog, through
                // setError.
                setError(getString(R.string.erro_enviar_dados));
            }
        } catch (DataException e) {
            setError(e.getMessage());
        } catch (ServerException | ConnectionException e) {
            setError(getString(R.string.erro_interno));
        } catch (LogoffException e) {
            // No alert here; the dialog is closed and the user is taken to login.
            hideDialog();
            logout();
        }
    }

    @UiThread
    void abrirHomeLogada() {
        BaseKillActivity.killActivities(this);
        // Passes the caller's resultClazz and resultTitle through; finish() then removes this form
        // from the back stack.
        MainActivity_.intent(this).fragmentClazz(resultClazz).titulo(resultTitle).start();
        finish();
    }

    @UiThread
    void setError(String mensagem) {
        hideDialog();
        // Drops any queued or visible messages so the new alert shows at once.
        AppMsg.cancelAll();
        AppMsg msg = AppMsg.makeText(this, mensagem, AppMsg.STYLE_ALERT);
        msg.setFloating(true);
        msg.show();
    }

    /**
     * Clears a field's error as soon as its text changes. Only direct EditText children of
     * formulario get a watcher; nested fields are skipped.
     */
    private void limparErrosOnEdit() {
        for (int i = 0; i < formulario.getChildCount(); i++) {
            final View view = formulario.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText) view).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        ((EditText) view).setError(null);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }
    }

    private void limparTodosErros() {
        for (int i = 0; i < formulario.getChildCount(); i++) {
            final View view = formulario.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText) view).setError(null);
            }
        }
    }

    private Usuario criarUsuario() {
        return Usuario.builder().nome(nome.getText().toString()).sobrenome(sobrenome.getText().toString())
                .cpf(cpf.getCleanText()).email(email.getText().toString()).senha(senha.getText().toString())
                .aceiteEmail(aceitoEmail.isChecked() ? "1" : "0").shopping(idShopping).token(pushManager.registrarPush())
                .deviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).build();
    }

    @UiThread
    void showDialog(String message) {
        // Replaces any earlier dialog so that only one is on screen. It cannot be cancelled, so
        // the user waits for the request to finish.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(message);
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

    /**
     * Only PritelinEditText children report errors here; focus moves to the first one in layout
     * order.
     */
    private void posicionarCursosPrimeiroErro() {
        for (int i = 0; i < formulario.getChildCount(); i++) {
            final View view = formulario.getChildAt(i);
            if (view instanceof PritelinEditText && ((PritelinEditText) view).hasErrors()) {
                // Stops at the first match, so focus lands on the topmost field with an error.
                view.requestFocus();
                break;
            }
        }
    }

    private void configTermos() {
        final SpannableString spannableString = new SpannableString(getString(R.string.aceito_termos));
        final String texto = spannableString.toString();
        // The term is lowercased and indexOf is case-sensitive, so the sentence must contain it in
        // lowercase. For example, in "Aceito os termos de uso" the term "termos de uso" gives
        // start 10 and stop 23.
        final String stringTermo = getString(R.string.termos_de_responsabilidade).toLowerCase();

        int start = 0;
        int stop = 0;

        // When the term is missing, start and stop stay 0; both spans are then empty and nothing
        // is clickable.
        if (StringUtils.countMatches(texto, stringTermo) > 0) {
            start = texto.indexOf(stringTermo);
            stop = (start + stringTermo.length());
        }

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TermosActivity_.intent(CadastroActivity.this).start();
            }
        };


        spannableString.setSpan(clickableSpan, start, stop,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(
                new ForegroundColorSpan(Color.BLACK),
                start,
                stop,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        aceitoTermos.setText(spannableString);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        aceitoTermos.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void hideSoftKeyboard() {
        // Without a focused view there is no window token, so the keyboard is left alone.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @UiThread
    void logout() {
        // Ends the Facebook session, then opens login with a flag that it can use to show an
        // error.
        LoginManager.getInstance().logOut();
        startActivity(new Intent(this, LoginActivity_.class).putExtra("ERRO_USUARIO_NAO_EXISTE", true));
    }

}
