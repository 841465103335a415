/*
 * Drives the login screen under Robolectric against a fresh stub server. It covers email sign-in,
 * field checks, guest access, password recovery, the Facebook flow through the extra-data and CPF
 * screens, the PayPal web login and logout. Tests act through the Telas helpers, then wait for the
 * asynchronous result to appear in the local Usuario store or in the stub server's JSON read
 * through Dados. In the Facebook flows the login screen starts a child screen for a result. The
 * test builds that child from the recorded intent, fills it in, and then hands its result back by
 * hand, in that order.
 */
package br.com.pritelin.ui.login;

import static br.com.pritelin.ui.Telas.clicar;
import static br.com.pritelin.ui.Telas.dialogo;
import static br.com.pritelin.ui.Telas.erro;
import static br.com.pritelin.ui.Telas.escrever;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.bean.autenticacao.RedeSocial;
import br.com.pritelin.preferences.TutorialPrefs_;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.Telas;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Dados;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The screen under test, opened anew before each test.
     */
    private LoginActivity_ tela;

    @Before
    public void abrir() throws Exception {
        // A new stub server comes first, so the accounts and lists the tests read back start from
        // known data.
        Telas.servidorNovo();
        tela = Telas.abrir(LoginActivity_.class, null);
    }

    /**
     * Finds the stub server's stored account by its email field, to check what sign-up or a CPF
     * change saved on the server side.
     */
    private static JsonObject contaNoServidor(String email) {
        return Dados.procurar(Dados.get().lista("usuarios"), "email", email);
    }

    @Test
    public void entraComEmailESenha() {
        escrever(tela, R.id.email, "maria@exemplo.com.br");
        escrever(tela, R.id.senha, "segredo123");
        clicar(tela, R.id.login);
        // Login finishes asynchronously, so the test polls until a user is stored before it reads
        // the name and the next started screen.
        Telas.esperar(() -> Usuario.findUnique() != null);
        assertEquals("Maria", Usuario.findUnique().getNome());
        assertEquals(MainActivity_.class.getName(), Telas.proxima(tela).getComponent().getClassName());
    }

    @Test
    public void camposVaziosESenhaErradaSaoRecusados() {
        // With both fields empty, only the email error is expected; the password is checked only
        // once an email is present.
        clicar(tela, R.id.login);
        assertEquals(tela.getString(R.string.email_nao_informado), erro(tela, R.id.email));
        escrever(tela, R.id.email, "maria@exemplo.com.br");
        clicar(tela, R.id.login);
        assertEquals(tela.getString(R.string.senha_nao_informada), erro(tela, R.id.senha));
        escrever(tela, R.id.senha, "errada");
        clicar(tela, R.id.login);
        // The wrong-password message arrives asynchronously and is shown on the email field, and
        // no user may be stored.
        Telas.esperar(() -> "E-mail ou senha inválidos.".equals(erro(tela, R.id.email)));
        assertNull(Usuario.findUnique());
    }

    @Test
    public void entraComoVisitante() {
        clicar(tela, R.id.continuarComoVisitante);
        // The guest user is checked right after the click, so it is stored synchronously; only the
        // screen's closing is awaited.
        assertTrue(Usuario.findUnique().isVisitante());
        Telas.esperar(tela::isFinishing);
    }

    @Test
    public void esqueciSenhaPedeEmailOuCpfEEnviaOEmail() {
        // An empty email is refused first; switching to CPF mode then sends the recovery email to
        // the account holding that CPF, and the stub server records it under emailsEnviados.
        clicar(tela, R.id.esqueci_senha);
        clicar(tela, R.id.esqueciMinhaSenha);
        assertEquals(tela.getString(R.string.informe_email), erro(tela, R.id.emailRecuperarSenha));
        clicar(tela, R.id.recuperarPorCpf);
        escrever(tela, R.id.cpfRecuperarSenha, "52998224725");
        clicar(tela, R.id.esqueciMinhaSenha);
        Telas.esperar(() -> Dados.get().raiz.has("emailsEnviados"));
        assertEquals("maria@exemplo.com.br", Dados.get().lista("emailsEnviados").get(0).getAsJsonObject().get("para").getAsString());
    }

    /** The tap hands over to Facebook's login; then what its callback hands on once the Graph API has answered. */
    private ShadowActivity.IntentForResult entrarPeloFacebook(String email) throws Exception {
        clicar(tela, R.id.signInFacebook);
        // This reads and consumes the Facebook request, so the next request read is the one that
        // obterCPF starts.
        assertEquals("com.facebook.FacebookActivity", shadowOf(tela).getNextStartedActivityForResult().intent.getComponent().getClassName());
        br.com.pritelin.integration.bean.autenticacao.Usuario facebook = br.com.pritelin.integration.bean.autenticacao.Usuario.builder()
                .email(email).nome("Ana").sobrenome("Costa").shopping(tela.getString(R.string.id_shopping)).deviceId("aparelho-teste")
                .autRedeSocial("token-facebook").redeSocial(RedeSocial.FACEBOOK).aceiteEmail("1").build();
        // A Graph API answer cannot arrive in a test, so the private obterCPF step is called by
        // reflection with a built profile and a null second argument; renaming that method or
        // changing its parameter types breaks this lookup.
        Method obterCPF = LoginActivity.class.getDeclaredMethod("obterCPF", facebook.getClass(), String.class);
        obterCPF.setAccessible(true);
        obterCPF.invoke(tela, facebook, null);
        // Which screen is started depends on the profile; the CPF test expects CPFActivity_ for a
        // profile that has an email.
        return shadowOf(tela).getNextStartedActivityForResult();
    }

    /**
     * Passes a child screen's result code and data back to the login screen, as the system would;
     * the isFinishing check first catches a child that never closed.
     */
    private void devolver(ShadowActivity.IntentForResult pedido, Activity filha) {
        assertTrue(filha.isFinishing());
        shadowOf(tela).receiveResult(pedido.intent, shadowOf(filha).getResultCode(), shadowOf(filha).getResultIntent());
    }

    @Test
    public void facebookSemEmailPedeDadosECriaAConta() throws Exception {
        // With an empty email, the request's intent is used to build the extra-data screen where
        // the email and CPF are typed.
        ShadowActivity.IntentForResult pedido = entrarPeloFacebook("");
        DadosActivity_ dados = Telas.abrir(DadosActivity_.class, pedido.intent);
        escrever(dados, R.id.email, "ana@exemplo.com.br");
        escrever(dados, R.id.cpf, "12345678900");
        // The first CPF typed is expected to fail validation and leave the screen open; only the
        // second lets it finish.
        clicar(dados, R.id.btnProximo);
        assertEquals(dados.getString(R.string.cpf_invalido), erro(dados, R.id.cpf));
        escrever(dados, R.id.cpf, "39053344705");
        clicar(dados, R.id.btnProximo);
        devolver(pedido, dados);

        Telas.esperar(() -> Usuario.findUnique() != null);
        assertEquals("ana@exemplo.com.br", Usuario.findUnique().getEmail());
        // The stub server must store the CPF typed on the extra-data screen under the new account.
        assertEquals("39053344705", contaNoServidor("ana@exemplo.com.br").get("cpf").getAsString());
    }

    @Test
    public void cpfDeOutraContaTrocaOAcessoComOCodigo() throws Exception {
        ShadowActivity.IntentForResult pedido = entrarPeloFacebook("maria.fb@exemplo.com.br");
        assertEquals(CPFActivity_.class.getName(), pedido.intent.getComponent().getClassName());
        CPFActivity_ cpf = Telas.abrir(CPFActivity_.class, pedido.intent);
        // This is the same CPF the recovery test finds on the existing account, so the server
        // reports it as belonging to another account.
        escrever(cpf, R.id.cpf, "52998224725");
        clicar(cpf, R.id.btnProximo);
        devolver(pedido, cpf);

        // The login screen first asks whether to move access; confirming that question opens a
        // second dialog that asks for a code.
        MaterialDialog pergunta = dialogo(null);
        pergunta.getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog codigo = dialogo(pergunta);
        // The dialog shows the destination email only partly, so only its domain tail is checked.
        assertTrue(codigo.getContentView().getText().toString().contains("*@exemplo.com.br"));
        // The code is read back from what the stub server generated, so it is never hard-coded.
        codigo.getInputEditText().setText(Dados.get().lista("codigosAlteracao").get(0).getAsJsonObject().get("codigo").getAsString());
        codigo.getActionButton(DialogAction.POSITIVE).performClick();

        Telas.esperar(() -> Usuario.findUnique() != null);
        JsonObject conta = contaNoServidor("maria.fb@exemplo.com.br");
        assertEquals("52998224725", conta.get("cpf").getAsString());
        // The account keeps the Facebook email and takes the CPF; idRedeSocial is compared as its
        // stored string.
        assertEquals("2", conta.get("idRedeSocial").getAsString());
    }

    /**
     * Taps PayPal and builds the started screen from the recorded request, without a result ever
     * being returned.
     */
    private PayPalActivity_ paypal() {
        clicar(tela, R.id.signInPaypal);
        return Telas.abrir(PayPalActivity_.class, shadowOf(tela).getNextStartedActivityForResult().intent);
    }

    /** What the dialogs still showing say. */
    private static Set<String> abertos() {
        Set<String> textos = new HashSet<>();
        // getShownDialogs also lists dialogs already dismissed, hence the isShowing filter; the
        // cast expects every shown dialog to be a MaterialDialog.
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            if (dialogo.isShowing()) {
                textos.add(((MaterialDialog) dialogo).getContentView().getText().toString());
            }
        }
        return textos;
    }

    @Test
    public void paypalTiraAEsperaQuandoAPaginaAbre() {
        WebView web = (WebView) paypal().findViewById(R.id.loginPayPalWebView);
        // The page address is set asynchronously; the test then plays the page-finished callback
        // itself, since the shadow WebView never finishes a load on its own.
        Telas.esperar(() -> shadowOf(web).getLastLoadedUrl() != null);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Runs the main looper's pending tasks so that any dialog work queued by the callback is
        // done before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptySet(), abertos());
    }

    @Test
    public void paypalAvisaQuandoOServidorNaoDaOLink() {
        // the server fails on the link request
        Dados.get().raiz.remove("sessoesPaypal");
        // The error text is read from the PayPal screen itself, and exactly that one dialog must
        // remain showing.
        String erro = paypal().getString(R.string.erro_rede_social);
        Telas.esperar(() -> abertos().contains(erro));
        assertEquals(Collections.singleton(erro), abertos());
    }

    @Test
    public void sairApagaOUsuarioEAsPreferencias() {
        // With a user stored by Telas.maria and the tutorial flag set, reopening login with
        // CLEAR_TOP plays a logout, which must clear both.
        Telas.maria();
        new TutorialPrefs_(tela).sempreExibirTutorial().put(true);
        Intent sair = new Intent(tela, LoginActivity_.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Telas.abrir(LoginActivity_.class, sair);
        assertNull(Usuario.findUnique());
        assertTrue(!new TutorialPrefs_(tela).sempreExibirTutorial().get());
    }
}
