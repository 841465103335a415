/*
 * Opens Promoções from MainActivity_ for three kinds of local user and checks where each lands. A
 * visitor goes to FacaCadastroActivity_. A user whose server record has a token opens the SDK with
 * an ANToken and keeps that token locally. A user with no token opens it as an ANPerson, and the
 * token the SDK returns ends up both on the server and in the local user. The @Before step
 * prepares the server with device id "aparelho-promocoes"; each test then saves its one local user
 * through entrar.
 */
package br.com.pritelin.ui.promocoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.FacaCadastroActivity_;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.Telas;

import com.ixvalio.antecipadosdk.AntecipadoConfig;
import com.ixvalio.antecipadosdk.PreConfig.ANPerson;
import com.ixvalio.antecipadosdk.PreConfig.ANToken;
import com.ixvalio.antecipadosdk.PreConfig.LoadUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Dados;

@RunWith(RobolectricTestRunner.class)
public class PromocaoTest {

    private Application app;

    @Before
    public void servidor() throws Exception {
        Telas.servidorNovo("aparelho-promocoes");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Saves the single local user that the Promoções start reads; the visitante flag chooses the
     * registration path.
     */
    private static Usuario entrar(String nome, String cpf, String email, boolean visitante) {
        Usuario usuario = new Usuario();
        usuario.setNome(nome);
        usuario.setCpf(cpf);
        usuario.setEmail(email);
        usuario.setVisitante(visitante);
        usuario.save();
        return usuario;
    }

    /** Opens Promoções as the drawer does and waits for the screen of that class. */
    private Intent abrirPromocoes(Class<?> esperada) {
        // setup() takes the main screen through its whole start, which begins the Promoções flow.
        Robolectric.buildActivity(MainActivity_.class, MainActivity_.intent(app)
                .fragmentClazz(StartPromocaoFragment_.class).titulo("Promoções").get()).setup();
        final Intent[] achada = new Intent[1];
        // Consumes started intents in order, skipping any with no component or another class, and
        // stops at the first match; Esperar.ate repeats the drain until one is found.
        Esperar.ate(() -> {
            Intent intent;
            while (achada[0] == null && (intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && esperada.getName().equals(intent.getComponent().getClassName())) {
                    achada[0] = intent;
                }
            }
            return achada[0] != null;
        });
        return achada[0];
    }

    private static String usuarioNoServidor(String cpf, String campo) {
        // The server record is matched by CPF digits only.
        return Dados.procurar(Dados.get().lista("usuarios"), "cpf", cpf).get(campo).getAsString();
    }

    @Test
    public void visitanteVaiAoCadastro() {
        // A visitor needs no name, CPF or e-mail to be sent to registration.
        entrar("", "", "", true);
        abrirPromocoes(FacaCadastroActivity_.class);
    }

    @Test
    public void tokenBuscadoNoServidorEGuardadoAbreOSdk() {
        entrar("João", "111.444.777-35", "joao@exemplo.com.br", false);
        abrirPromocoes(LoadUserActivity.class);
        // The token "tok-joao-1" fetched from the server is saved in the local user and also
        // handed to the SDK.
        assertEquals("tok-joao-1", Usuario.findUnique().getTokenAntecipado());
        assertEquals("tok-joao-1", ((ANToken) AntecipadoConfig.getInstance().getPreAccount()).getPersonToken());

        // next time the stored token opens the SDK without asking the server
        Dados.procurar(Dados.get().lista("usuarios"), "cpf", "11144477735").addProperty("tokenSDK", "");
        abrirPromocoes(LoadUserActivity.class);
        assertEquals("tok-joao-1", ((ANToken) AntecipadoConfig.getInstance().getPreAccount()).getPersonToken());
    }

    @Test
    public void semTokenAbrePorPessoaEGuardaOTokenQueOSdkDevolve() {
        entrar("Maria", "529.982.247-25", "maria@exemplo.com.br", false);
        Intent sdk = abrirPromocoes(LoadUserActivity.class);
        // With no token, the SDK is configured with the person's data instead.
        assertTrue(AntecipadoConfig.getInstance().getPreAccount() instanceof ANPerson);

        // Running the SDK screen from the intent it was started with makes it return a token.
        Robolectric.buildActivity(LoadUserActivity.class, sdk).setup();
        // Polls until the server holds a token, then checks the local user has the same one.
        Esperar.ate(() -> !usuarioNoServidor("52998224725", "tokenSDK").isEmpty());
        assertEquals(usuarioNoServidor("52998224725", "tokenSDK"), Usuario.findUnique().getTokenAntecipado());
    }
}
