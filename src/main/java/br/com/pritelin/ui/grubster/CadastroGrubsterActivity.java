/*
 * Collects and validates the contact details needed before a Grubster reservation or waiting-list
 * entry, then hands them to the matching confirmation screen. The store, party size, time, date
 * and mode arrive as intent extras. afterViews shows the store's logo and pre-fills the form from
 * the stored user. Tapping reservar runs the annotation-based validation. On success, a user with
 * no saved phone first has the profile sent to the server in the background, and continuar then
 * starts the confirmation activity for the chosen mode and closes this form.
 */
package br.com.pritelin.ui.grubster;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.exception.DataException;
import br.com.pritelin.integration.exception.LogoffException;
import br.com.pritelin.integration.exception.ServerException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.MascaraEditText;
import br.com.pritelin.ui.ToolbarActivity;
import br.com.pritelin.ui.login.LoginActivity_;
import br.com.pritelin.view.PritelinEditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.rule.NotEmptyRule;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_cadastro_grubster)
public class CadastroGrubsterActivity extends ToolbarActivity {

    @Extra
    Long idLoja;
    @Extra
    Integer quantidadePessoas;
    /**
     * Selects both the analytics screen title and which confirmation activity continuar starts.
     */
    @Extra
    ContinarPara continarPara;
    @Extra
    String horario;
    @Extra
    Date data;
    /**
     * atendimentoEspecial is forwarded only to the waiting-list confirmation; horario and data go
     * only to the reservation one.
     */
    @Extra
    boolean atendimentoEspecial;

    @ViewById
    ImageView imagemRestaurante;
    @ViewById
    PritelinEditText nome;
    @Email(messageResId = R.string.email_invalido)
    @NotEmpty(messageResId = R.string.campo_vazio, trim = true)
    @ViewById
    PritelinEditText email;
    /**
     * The phone must be non-blank after trimming and at least 10 characters long.
     */
    @NotEmpty(messageResId = R.string.campo_vazio, trim = true)
    @Length(min = 10, messageResId = R.string.telefone_invalido)
    @ViewById
    PritelinEditText telefone;

    @Bean
    PritelinServiceMapper mPritelinServiceMapper;
    @Bean
    PushManager pushManager;

    public enum ContinarPara {
        ESPERA, RESERVA
    }

    private Validator mValidator;
    private ProgressDialog mProgressDialog;

    /**
     * Shared by every Validator built in afterViews, so a rebuilt validator reports to the same
     * callbacks.
     */
    private Validator.ValidationListener mValidationListener = new Validator.ValidationListener() {
        @Override
        public void onValidationSucceeded() {
            limparTodosErros();

            final Usuario usuario = Usuario.findUnique();
            // A stored user without a phone gets the typed phone and a server profile update
            // before moving on. A user who already has a phone skips the update and goes straight
            // to continuar.
            if (StringUtils.isBlank(usuario.getTelefone())) {
                usuario.setTelefone(telefone.getText().toString());
                showDialog(getString(R.string.atualizando_cadastro));
                atualizarCadastro(usuario);
            } else {
                continuar();
            }
        }

        @Override
        public void onValidationFailed(List<ValidationError> errors) {
            // Old errors are cleared first so a field that now passes loses its previous message.
            limparTodosErros();
            for (ValidationError error : errors) {
                if (error.getView() instanceof EditText) {
                    ((EditText) error.getView()).setError(obterErro(error.getFailedRules()));
                }
            }
        }

        private String obterErro(List<Rule> rules) {
            // The comparator moves NotEmptyRule to the front, so a blank field shows the
            // empty-field message and not a format one. Example: a blank email fails both @Email
            // and @NotEmpty; after sorting, the NotEmptyRule is at index 0 and
            // R.string.campo_vazio is shown.
            Collections.sort(rules, new Comparator<Rule>() {
                @Override
                public int compare(Rule lhs, Rule rhs) {
                    return rhs instanceof NotEmptyRule ? 1 : -1;
                }
            });

            return rules.get(0).getMessage(getApplicationContext());
        }
    };

    @AfterViews
    void afterViews() {
        initToolbar();
        // Requires a stored Loja whose id_restaurante equals idLoja, since its logo is read
        // directly.
        Loja loja = Select.from(Loja.class)
                .where(Condition.prop("id_restaurante").eq(idLoja))
                .first();
        preencherLogo(imagemRestaurante, loja.getImagemRestaurante());

        // mValidator is null only on the first run. afterViews runs again on reconnection, and
        // this check stops the pre-fill from overwriting typed text and the mask watcher from
        // being added twice. The Validator itself is rebuilt every time.
        boolean primeiraVez = mValidator == null;
        mValidator = new Validator(this);
        mValidator.setValidationListener(mValidationListener);

        if (primeiraVez) {
            Usuario usuario = Usuario.findUnique();
            preencheDados(usuario);

            // The two masks hold 10 and 11 digits respectively.
            telefone.addTextChangedListener(MascaraEditText.insert("(##)####-####", "(##)#####-####", telefone));
        }
        logAnalyticsScreenView();
    }

    private void logAnalyticsScreenView() {
        Loja loja = Select.from(Loja.class)
                .where(Condition.prop("id_restaurante").eq(idLoja))
                .first();
        // With no stored store row, nothing is tracked. Otherwise the title is the mode's format
        // string filled with the store name.
        if (loja != null) {
            String screenTitle;
            switch (continarPara) {
                case RESERVA:
                    screenTitle = String.format(getApplication().getString(R.string.analytics_registrar_reserva),
                            loja.getName());
                    AnalyticsTracker.getInstance().trackScreen(getApplication(), screenTitle);
                    break;
                case ESPERA:
                    screenTitle = String.format(getApplication().getString(R.string.analytics_registrar_espera),
                            loja.getName());
                    AnalyticsTracker.getInstance().trackScreen(getApplication(), screenTitle);
                    break;
            }
        }
    }

    private void preencheDados(Usuario usuario) {
        if (usuario != null) {
            nome.setText(usuario.getNome());
            email.setText(usuario.getEmail());
            telefone.setText(usuario.getTelefone());
        }
    }

    @Click(R.id.reservar)
    void reservar() {
        mValidator.validate();
    }

    /**
     * REUSE runs the body at once when already on the UI thread, as from the validation callback.
     * It posts the body there when called from the background thread of atualizarCadastro.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void continuar() {
        hideDialog();

        // The form's email and phone are set on the user object passed as an extra; this method
        // does not save them.
        Usuario usuario = Usuario.findUnique();
        usuario.setEmail(email.getText().toString());
        usuario.setTelefone(telefone.getText().toString());

        switch (continarPara) {
            case RESERVA:
                ConfirmacaoReservaActivity_.intent(this)
                        .idLoja(idLoja)
                        .quantidadePessoas(quantidadePessoas)
                        .horario(horario)
                        .data(data)
                        .usuario(usuario)
                        .start();
                break;
            case ESPERA:
                ConfirmacaoEsperaActivity_.intent(this)
                        .idLoja(idLoja)
                        .quantidadePessoas(quantidadePessoas)
                        .atendimentoEspecial(atendimentoEspecial)
                        .usuario(usuario)
                        .start();
                break;
        }

        // Finishing takes this form off the back stack, so going back from the confirmation screen
        // skips it.
        finish();
    }

    /**
     * Runs off the UI thread; the push token is requested here too. Server and data errors hide
     * the progress dialog and are shown, while a LogoffException sends the user back to login.
     */
    @Background
    void atualizarCadastro(Usuario usuario) {
        try {
            // Every local profile field is copied into the integration Usuario, along with the
            // token from pushManager.registrarPush(), so the server gets the whole profile and not
            // just the phone.
            br.com.pritelin.integration.bean.autenticacao.Usuario user = br.com.pritelin.integration.bean
                    .autenticacao.Usuario.builder()
                    .nome(usuario.getNome())
                    .sobrenome(usuario.getSobrenome())
                    .email(usuario.getEmail())
                    .dataNascimento(usuario.getDataNascimento())
                    .sexo(usuario.getSexo())
                    .telefone(usuario.getTelefone())
                    .cpf(usuario.getCpf())
                    .cep(usuario.getCep())
                    .aceiteEmail(usuario.getAceitaEmail())
                    .shopping(usuario.getShopping())
                    .token(pushManager.registrarPush())
                    .redeSocial(usuario.getRedeSocial())
                    .build();

            mPritelinServiceMapper.salvarPerfil(user);
            // The local user is saved only after salvarPerfil returns without an exception, so
            // storage changes only once the server has accepted the profile.
            usuario.save();
            continuar();
        } catch (ServerException e) {
            erro(getString(R.string.erro_interno));
        } catch (DataException e) {
            erro(e.getMessage());
        } catch (LogoffException e) {
            logout();
        }
    }

    private void limparTodosErros() {
        email.setError(null);
        telefone.setError(null);
    }

    private void preencherLogo(ImageView view, String logoBase64) {
        if (StringUtils.isNotEmpty(logoBase64)) {
            byte[] decodedByte = Base64.decode(logoBase64, Base64.DEFAULT);
            view.setImageBitmap(BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length));
        }
    }

    @UiThread
    void showDialog(String text) {
        // Any dialog already shown is dismissed first, so at most one progress dialog is open. It
        // cannot be cancelled, so it stays until hideDialog runs.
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

    void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @UiThread
    void erro(String mensagem) {
        hideDialog();
        new MaterialDialog.Builder(this).title("Oops!").content(mensagem).positiveText("OK").build().show();
    }

    @UiThread
    void logout() {
        hideDialog();
        // Also ends the Facebook login session, then opens the login screen with the
        // ERRO_USUARIO_NAO_EXISTE flag set.
        LoginManager.getInstance().logOut();

        startActivity(new Intent(this, LoginActivity_.class).putExtra("ERRO_USUARIO_NAO_EXISTE", true));
    }

    /**
     * Re-runs afterViews whenever the connection returns; the fields keep what was typed.
     */
    @Override
    public void showConnectionIndicator(boolean hasConnection) {
        super.showConnectionIndicator(hasConnection);

        if (hasConnection) {
            afterViews();
        }
    }
}
