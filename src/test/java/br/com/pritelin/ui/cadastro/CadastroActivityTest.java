/*
 * Tests the sign-up form. One test makes a valid submission that creates the server account, saves
 * the local user and moves on to MainActivity_. The other makes a series of invalid submissions,
 * each expected to show one specific error. Telas.servidorNovo runs before each test builds a
 * fresh CadastroActivity_. The static helpers escrever and clicar type into and click views by id,
 * and erro is compared with each field's expected error message.
 */
package br.com.pritelin.ui.cadastro;

import static br.com.pritelin.ui.Telas.clicar;
import static br.com.pritelin.ui.Telas.erro;
import static br.com.pritelin.ui.Telas.escrever;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.Telas;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Dados;

@RunWith(RobolectricTestRunner.class)
public class CadastroActivityTest {

    private CadastroActivity_ tela;

    @Before
    public void abrir() throws Exception {
        Telas.servidorNovo();
        tela = Telas.abrir(CadastroActivity_.class, null);
    }

    /**
     * Name and surname are always "Ana" and "Costa", so only the four given values vary between
     * calls.
     */
    private void preencher(String cpf, String senha, String confirmacao, String email) {
        escrever(tela, R.id.nome, "Ana");
        escrever(tela, R.id.sobrenome, "Costa");
        escrever(tela, R.id.cpf, cpf);
        escrever(tela, R.id.senha, senha);
        escrever(tela, R.id.confirmacaoSenha, confirmacao);
        escrever(tela, R.id.email, email);
    }

    @Test
    public void cadastraEEntra() {
        // This CPF is accepted here, while "12345678900" is rejected as invalid in the other test.
        preencher("39053344705", "senha123", "senha123", "ana@exemplo.com.br");
        ((CheckBox) tela.findViewById(R.id.aceitoTermos)).setChecked(true);
        clicar(tela, R.id.cadastro);
        // Waits for the local user to be saved before the server data is read.
        Telas.esperar(() -> Usuario.findUnique() != null);
        // The new account is found on the server by its email.
        JsonObject conta = Dados.procurar(Dados.get().lista("usuarios"), "email", "ana@exemplo.com.br");
        assertEquals("39053344705", conta.get("cpf").getAsString());
        assertEquals("1", conta.get("aceiteEmail").getAsString());
        // The screen must be finishing before the next started intent is read.
        Telas.esperar(tela::isFinishing);
        assertEquals(MainActivity_.class.getName(), Telas.proxima(tela).getComponent().getClassName());
    }

    @Test
    public void cadaRegraDoFormularioRecusa() {
        // With the form empty, the four fields report an empty-field error, while name and surname
        // report their length errors instead.
        clicar(tela, R.id.cadastro);
        for (int campo : new int[] {R.id.cpf, R.id.senha, R.id.confirmacaoSenha, R.id.email}) {
            assertEquals(tela.getString(R.string.campo_vazio), erro(tela, campo));
        }
        assertEquals(tela.getString(R.string.tamanho_nome), erro(tela, R.id.nome));
        assertEquals(tela.getString(R.string.tamanho_sobrenome), erro(tela, R.id.sobrenome));

        // Each value breaks one rule. The CPF is invalid, the password has 5 characters, the
        // confirmation differs from the password, and the email has no dot after the @.
        preencher("12345678900", "12345", "54321", "ana@exemplo");
        clicar(tela, R.id.cadastro);
        assertEquals(tela.getString(R.string.cpf_invalido), erro(tela, R.id.cpf));
        assertEquals(tela.getString(R.string.senha_tamanho_invalido), erro(tela, R.id.senha));
        assertEquals(tela.getString(R.string.confirmacao_senha_invalida), erro(tela, R.id.confirmacaoSenha));
        assertEquals(tela.getString(R.string.email_invalido), erro(tela, R.id.email));

        // A leading space keeps the password length acceptable but fails the format rule.
        preencher("39053344705", " senha123", " senha123", "ana@exemplo.com.br");
        clicar(tela, R.id.cadastro);
        assertEquals(tela.getString(R.string.senha_formato_invalido), erro(tela, R.id.senha));

        // every field right but the terms not accepted: nothing is sent
        preencher("39053344705", "senha123", "senha123", "ana@exemplo.com.br");
        clicar(tela, R.id.cadastro);
        assertEquals(tela.getString(R.string.aceitar_termo), ((CheckBox) tela.findViewById(R.id.aceitoTermos)).getError().toString());
        // No account with this email reached the server, and the screen stays open.
        assertNull(Dados.procurar(Dados.get().lista("usuarios"), "email", "ana@exemplo.com.br"));
        assertTrue(!tela.isFinishing());
    }
}
