/*
 * Launches the external Antecipado SDK for the single stored user and keeps that user's SDK token
 * in step with the backend. initAntecipado picks a path: with a saved token it opens the SDK by
 * token. Without one, verificaToken asks the backend for a token off the main thread and then
 * opens by token or, failing that, by person data. When the SDK reports success through the
 * listener callbacks, the new person token is saved on the Usuario record and pushed to the
 * backend by enviarToken. Errors become a dialog, and both the entry point and SDK errors send the
 * local RECEIVER_ABRIR_HOME broadcast.
 */
package br.com.pritelin.ui.promocoes;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.exception.DataException;
import br.com.pritelin.integration.exception.LogoffException;
import br.com.pritelin.integration.exception.ServerException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.ixvalio.antecipadosdk.Antecipado;
import com.ixvalio.antecipadosdk.PreConfig.ANPerson;
import com.ixvalio.antecipadosdk.PreConfig.ANToken;
import com.ixvalio.antecipadosdk.PreConfig.AntecipadoResultListener;
import com.facebook.login.LoginManager;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;
import org.apache.commons.lang3.StringUtils;

@EBean
public class Promocao implements AntecipadoResultListener {

    @RootContext
    Context context;

    @StringRes(R.string.bundle_domain_antecipadosdk)
    String domain;
    @StringRes(R.string.antecipado_app_secret)
    String AntecipadoAppSecret;
    @StringRes(R.string.antecipado_app_key)
    String AntecipadoAppKey;

    @Bean
    PritelinServiceMapper mServiceMapper;

    /**
     * Branches on whether the Usuario record already holds an SDK token. abrirHome is called as
     * soon as either branch returns. When verificaToken runs on a background thread, as in
     * Promocao_, the home broadcast is sent without waiting for the token lookup or the SDK start.
     */
    public void initAntecipado() {

        if (StringUtils.isEmpty(Usuario.findUnique().getTokenAntecipado()))
            verificaToken();
        else
            openByToken();

        abrirHome();
    }

    /**
     * Shared SDK setup for both open paths. Each call returns a new builder, so settings made per
     * path, such as setPreAccount, do not carry over between them.
     */
    private Antecipado.Builder getAntecipadoBuilder() {

        return new Antecipado.Builder(context)
                .setApplicationId(AntecipadoAppKey)
                .setApplicationSecret(AntecipadoAppSecret)
                .setHideActionBar(false)
                .setDisplayHomeAsUpEnabled(true)
                .setBackgroundRes(R.color.pritelin_primary)
                .setLogoAntecipadoRes(R.drawable.icon_launcher)
                .setLogoAntecipadoLoginRes(R.drawable.icon_launcher)
                .setIconNotificationRes(R.drawable.icon_launcher)
                .setFaqUri("http://app.mall.example/mall.web/faq");
    }

    /**
     * Passes this as the result listener, so the outcome arrives in AntecipadoSuccess or
     * AntecipadoError. Logout and password change inside the SDK are turned off.
     */
    private void openByToken() {

        //  Gera Token de acesso do member.
        ANToken token = new ANToken(this, Usuario.findUnique().getTokenAntecipado());
        //    Define o dominio da empresa na qual deseja conectar.
        token.setDomain(domain);

        Antecipado.Builder antecipado = getAntecipadoBuilder();
        antecipado.setAllowLoggoutPerson(false);
        antecipado.setAllowChangePassword(false);

        //    Define o member que será utilizado no modulo acesso antecipado.
        antecipado.setPreAccount(token);

        //  Construindo o AntecipadoSDK.
        Antecipado antecipadoSDK = antecipado.build();
        //  Iniciando o AntecipadoSDK.
        antecipadoSDK.start();
    }

    /**
     * Same flow as openByToken, but identifies the user by name, CPF and email. Every character
     * outside 0-9a-zA-Z is removed from the CPF, so "123.456.789-00" becomes "12345678900".
     */
    private void openByPerson() {
        //  Gera Person com as informacoes do member.
        ANPerson person = new ANPerson(this, Usuario.findUnique().getNome(), Usuario.findUnique().getCpf().replaceAll("[^0-9a-zA-Z]+", ""), Usuario.findUnique().getEmail());
        //    Define o dominio da empresa na qual deseja conectar.
        person.setDomain(domain);

        Antecipado.Builder antecipado = getAntecipadoBuilder();
        antecipado.setAllowLoggoutPerson(false);
        antecipado.setAllowChangePassword(false);

        //    Define o member que será utilizado no modulo acesso antecipado.
        antecipado.setPreAccount(person);

        //  Construindo o AntecipadoSDK.
        Antecipado antecipadoSDK = antecipado.build();
        //  Iniciando o AntecipadoSDK.
        antecipadoSDK.start();
    }

    @Background
    void verificaToken() {

        String tokenAntecipado = null;
        Usuario usuario;

        try {
            tokenAntecipado = mServiceMapper.verificaTokenUsuario(Usuario.findUnique().getCpf());
            if (StringUtils.isNotEmpty(tokenAntecipado)) {
                usuario = Usuario.findUnique();
                usuario.setTokenAntecipado(tokenAntecipado);
                usuario.save();
                // openByToken reads the token back through Usuario.findUnique, so it must come
                // after the save above.
                openByToken();
            } else {
                openByPerson();
            }
        } catch (ConnectionException pE) {
            showDialog(context.getString(R.string.textViewMainNotInternet));
        } catch (ServerException pE) {
            showDialog(context.getString(R.string.erro_interno));
        } catch (DataException pE) {
           openByPerson();
        } catch (LogoffException pE) {
            logout();
        }
    }

    /**
     * Registers the SDK token with the backend using the stripped CPF. Server and data failures
     * are only logged to Crashlytics and are not retried.
     */
    @Background
    void enviarToken(Usuario usuario) {
        try {
            mServiceMapper.registrarTokenFuraFila(usuario.getCpf().replaceAll("[^0-9a-zA-Z]+", ""), usuario.getTokenAntecipado());
        } catch (ServerException | DataException pE) {
            Crashlytics.log("Falha ao enviar tokenSDK");
        } catch (LogoffException pE) {
            logout();
        }
    }

    /**
     * The SDK calls this once it has a person token; a null token is ignored. The token is saved
     * locally before the upload, so a failed upload still leaves it for the openByToken path on
     * the next start.
     */
    @Override
    public void AntecipadoSuccess(ANToken anToken) {
        if (anToken != null) {

            Usuario usuario = Usuario.findUnique();
            usuario.setTokenAntecipado(anToken.getPersonToken());
            usuario.save();

            enviarToken(usuario);
        }
    }

    /**
     * The SDK message is shown, with a null message replaced by a generic text in showDialog, and
     * the home broadcast is sent. statusCode is not used.
     */
    @Override
    public void AntecipadoError(int statusCode, final String message) {
        showDialog(message);
        abrirHome();
    }

    /**
     * The dialog cannot be cancelled and closes only through its Ok button. Any exception thrown
     * while building or showing it is caught and printed.
     */
    @UiThread
    void showDialog(String msg) {

        try {
            new MaterialDialog.Builder(context)
                    .content(msg == null ? context.getString(R.string.erro_comunicacao_sdk) : msg)
                    .cancelable(false)
                    .positiveText("Ok")
                    .callback(new MaterialDialog.ButtonCallback() {

                        @Override
                        public void onPositive(final MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * A local broadcast, so it reaches only receivers registered for RECEIVER_ABRIR_HOME in this
     * process.
     */
    @UiThread
    void abrirHome() {
        Intent intentReceiver = new Intent("RECEIVER_ABRIR_HOME");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentReceiver);
    }

    /**
     * Logs out of Facebook and sends the same home broadcast with ERRO_USUARIO_NAO_EXISTE set to
     * true, so the receiver can tell a logout from a plain request to go home.
     */
    @UiThread
    void logout() {
        LoginManager.getInstance().logOut();
        Intent intentReceiver = new Intent("RECEIVER_ABRIR_HOME").putExtra(
                "ERRO_USUARIO_NAO_EXISTE", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentReceiver);
    }

}
