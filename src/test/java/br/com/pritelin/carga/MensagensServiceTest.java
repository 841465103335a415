/*
 * Checks the message flow end to end against StubServer. MensagensService fetches messages into
 * the local database. A saved read confirmation is then sent by ConfirmacaoMensagemService and
 * removed from the table. Finally, the server's data must list the message id as read under this
 * device's ANDROID_ID.
 */
package br.com.pritelin.carga;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import br.com.pritelin.bean.mensagem.ConfirmacaoLeitura;
import br.com.pritelin.bean.mensagem.Mensagem;
import br.com.pritelin.host.Esperar;

import com.google.gson.JsonPrimitive;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Dados;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MensagensServiceTest {

    @Test
    public void mensagemBuscadaELeituraConfirmadaNoServidor() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aparelho-mensagens");

        Robolectric.buildService(MensagensService_.class).create();
        Esperar.ate(() -> !Mensagem.listAll(Mensagem.class).isEmpty());
        List<Mensagem> mensagens = Mensagem.listAll(Mensagem.class);
        String id = mensagens.get(0).getIdNotificacao();

        ConfirmacaoLeitura.builder().idNotificacao(id).build().save();
        Robolectric.buildService(ConfirmacaoMensagemService_.class).create();
        // Waiting until the confirmation table is empty gives the send time to finish before the
        // server's data is read below.
        Esperar.ate(() -> ConfirmacaoLeitura.listAll(ConfirmacaoLeitura.class).isEmpty());
        // The lookup key is the ANDROID_ID set at the start of the test.
        assertTrue(Dados.get().objeto("mensagens").getAsJsonObject("lidas").getAsJsonArray("aparelho-mensagens")
                .contains(new JsonPrimitive(id)));
    }
}
