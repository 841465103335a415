/*
 * Checks the change-password screen against the server's user data. Each test signs Maria in with
 * Telas.maria(), opens AlterarSenhaActivity_ and goes through pedir, which fills the current, new
 * and confirmation fields and presses save. Results are then read back from Maria's server record
 * through senhaNoServidor, or from the next screen started. The server must be prepared by the
 * @Before step first, because regrasDasSenhas expects Maria's stored password to still be
 * "segredo123".
 */
package br.com.pritelin.ui.perfil;

import static br.com.pritelin.ui.Telas.clicar;
import static br.com.pritelin.ui.Telas.erro;
import static br.com.pritelin.ui.Telas.escrever;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.ui.Telas;
import br.com.pritelin.ui.login.LoginActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Dados;

@RunWith(RobolectricTestRunner.class)
public class AlterarSenhaActivityTest {

    /**
     * Set by each test before pedir runs, since pedir writes into this activity's fields.
     */
    private AlterarSenhaActivity_ tela;

    @Before
    public void abrir() throws Exception {
        // Runs before every test, so each test reads the server data Telas.servidorNovo prepares
        // rather than a password another test changed.
        Telas.servidorNovo();
    }

    /**
     * Writes all three fields on every call, so a later call replaces the text an earlier one left
     * behind.
     */
    private void pedir(String atual, String nova, String confirmacao) {
        escrever(tela, R.id.senhaAtual, atual);
        escrever(tela, R.id.novaSenha, nova);
        escrever(tela, R.id.confirmacaoSenha, confirmacao);
        clicar(tela, R.id.salvar);
    }

    /**
     * Re-reads Maria's record by e-mail on each call, so polling loops see changes the screen
     * sends after the click.
     */
    private static String senhaNoServidor() {
        return Dados.procurar(Dados.get().lista("usuarios"), "email", "maria@exemplo.com.br").get("senha").getAsString();
    }

    @Test
    public void trocaASenha() {
        Telas.maria();
        tela = Telas.abrir(AlterarSenhaActivity_.class, null);
        pedir("segredo123", "novaSenha9", "novaSenha9");
        // The new password is checked by polling until the server's "senha" equals it, not by
        // asserting right after the click.
        Telas.esperar(() -> "novaSenha9".equals(senhaNoServidor()));
    }

    @Test
    public void regrasDasSenhas() {
        Telas.maria();
        tela = Telas.abrir(AlterarSenhaActivity_.class, null);
        // An empty current password and a three-character new one both trip the length rule.
        pedir("", "123", "123");
        // the last rule that fails is shown: length, for an empty field too
        assertEquals(tela.getString(R.string.senha_tamanho_invalido), erro(tela, R.id.senhaAtual));
        assertEquals(tela.getString(R.string.senha_tamanho_invalido), erro(tela, R.id.novaSenha));
        // Once the length is met, a leading space is rejected with senha_invalida instead.
        pedir("segredo123", " novaSenha9", " novaSenha9");
        assertEquals(tela.getString(R.string.senha_invalida), erro(tela, R.id.novaSenha));
        // Valid passwords that differ put the error on the confirmation field.
        pedir("segredo123", "novaSenha9", "outraSenha");
        assertEquals(tela.getString(R.string.confirmacao_senha_invalida), erro(tela, R.id.confirmacaoSenha));
        // None of the three rejected attempts reached the server.
        assertEquals("segredo123", senhaNoServidor());
    }

    @Test
    public void contaQueOServidorNaoConheceVoltaAoLogin() {
        // Maria is kept locally but under an e-mail the server has no user for.
        Usuario sumida = Telas.maria();
        sumida.setEmail("sumida@exemplo.com.br");
        sumida.save();
        tela = Telas.abrir(AlterarSenhaActivity_.class, null);
        pedir("segredo123", "novaSenha9", "novaSenha9");
        Intent[] login = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals; polling continues until a screen is started.
        Telas.esperar(() -> (login[0] = Telas.proxima(tela)) != null);
        assertTrue(login[0].getBooleanExtra("ERRO_USUARIO_NAO_EXISTE", false));
        // Opening the login screen with that intent removes the local user, so findUnique then
        // finds none.
        Telas.abrir(LoginActivity_.class, login[0]);
        assertNull(Usuario.findUnique());
    }
}
