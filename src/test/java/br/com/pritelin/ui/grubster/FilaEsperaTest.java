/*
 * Drives the waiting-queue screens against a stub HTTP server whose data, kept in Dados, lasts
 * across tests. The first test joins from the main screen with a party size and priority, fails
 * and then passes the contact form, and checks the queue position against the stub's own count.
 * The second test checks that typed text survives a pause and that the server's profile refusal
 * shows without a lingering progress dialog. The third test has the restaurant call the party
 * through the panel endpoint, delivers the push, checks the deadline shown, and leaves. The first
 * and third tests remove their own entries so that later position counts start clean.
 */
package br.com.pritelin.ui.grubster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.grubster.HorarioChamadaEspera;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.integration.bean.grubster.reserva.Reserva;
import br.com.pritelin.integration.service.mapper.grubster.GrubsterServiceMapper_;
import br.com.pritelin.push.GCMIntentService;
import br.com.pritelin.ui.MainActivity;
import br.com.pritelin.ui.MainActivity_;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.query.Select;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Dados;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FilaEsperaTest {

    /**
     * Runs once for the class, so all three tests share one server and its data.
     */
    @BeforeClass
    public static void servidor() throws Exception {
        StubServer.start();
    }

    /** The message the field shows below itself. */
    private static String erro(View campo) {
        // The field's parent must be a ViewGroup, with the error view as the very next sibling and
        // a child with id text inside it.
        ViewGroup grupo = (ViewGroup) campo.getParent();
        // If the field is the last child, getChildAt returns null and this throws a
        // NullPointerException instead of returning a message.
        return ((TextView) grupo.getChildAt(grupo.indexOfChild(campo) + 1).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void entraNaFilaComPessoasPrioridadeEmailETelefoneEVeAPosicao() throws Exception {
        String email = "fila.tela@exemplo.com.br";
        Telas.entrar(email);
        // Restaurant 501 is the only id for which Telas.restaurante turns queues on, so the
        // broadcast opens the queue screen for it.
        MainActivity_ main = Telas.abrir(MainActivity.RECEIVER_ESPERA, Telas.restaurante(501, "Cantina Bella Massa"));
        // The party-size buttons are added after the screen opens, so the test waits until the
        // container exists and has children.
        Esperar.ate(() -> main.findViewById(R.id.layout_botoes) != null
                && ((ViewGroup) main.findViewById(R.id.layout_botoes)).getChildCount() > 0);
        // The button tagged "2" selects a party of two, which the server entry later shows as
        // qtdePessoas 2.
        main.findViewById(R.id.layout_botoes).findViewWithTag("2").performClick();
        ((CheckBox) main.findViewById(R.id.atendimentoPreferencial)).setChecked(true);
        // Joining with no stored contact check moves on to the contact form, which proxima expects
        // as the next started activity.
        main.findViewById(R.id.botao_entrar_espera).performClick();

        // proxima waits for the next started activity, asserts its class, and builds it through
        // setup.
        CadastroGrubsterActivity_ cadastro = Telas.proxima(CadastroGrubsterActivity_.class);
        EditText campoEmail = (EditText) cadastro.findViewById(R.id.email);
        EditText campoTelefone = (EditText) cadastro.findViewById(R.id.telefone);
        // Both values are malformed at once, so one tap must show both errors, each below its own
        // field.
        campoEmail.setText("maria@");
        campoTelefone.setText("1799");
        cadastro.findViewById(R.id.reservar).performClick();
        assertEquals(cadastro.getString(R.string.email_invalido), erro(campoEmail));
        assertEquals(cadastro.getString(R.string.telefone_invalido), erro(campoTelefone));

        campoEmail.setText(email);
        // Eleven plain digits; the server stores them masked as "(17)99999-0000", as asserted
        // below.
        campoTelefone.setText("17999990000");
        cadastro.findViewById(R.id.reservar).performClick();

        ConfirmacaoEsperaActivity_ confirmacao = Telas.proxima(ConfirmacaoEsperaActivity_.class);
        TextView posicao = (TextView) confirmacao.findViewById(R.id.posicaoFila);
        // The position arrives from the server after the screen opens, so its text stays empty
        // until then.
        Esperar.ate(() -> posicao.getText().length() > 0);
        JsonObject entrada = Telas.noServidor(501, "filaEspera", email);
        assertEquals(2, entrada.get("qtdePessoas").getAsInt());
        // The checked priority box reaches the server as the string "1".
        assertEquals("1", entrada.get("atendimentoEspecial").getAsString());
        assertEquals("(17)99999-0000", entrada.get("telefone").getAsString());
        int naFila = 0;
        // Counts the entries at 501 that are WAITING or CALLED; for example, two other parties
        // plus this one give 3, and the screen must show "3*".
        for (JsonElement e : Dados.procurar(Dados.get().lista("restaurantes"), "id", "501").getAsJsonArray("filaEspera")) {
            naFila += e.getAsJsonObject().get("status").getAsString().matches("WAITING|CALLED") ? 1 : 0;
        }
        assertEquals(naFila + "*", posicao.getText().toString());
        // the rerun of the screen's setup on resume joins no second time ("already in the queue")
        ThreadPoolExecutor tarefas = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        // The cast assumes the annotations' default executor is a ThreadPoolExecutor; waiting for
        // zero active tasks lets the setup rerun finish before the dialog check.
        Esperar.ate(() -> tarefas.getActiveCount() == 0);
        // No dialog at all may have been shown, including an error from a second join.
        assertNull(ShadowDialog.getLatestDialog());
        // out of the queue again, for the tests that count the places after this one
        GrubsterServiceMapper_.getInstance_(RuntimeEnvironment.getApplication()).sairDaFila(501L, email);
    }

    @Test
    public void cadastroSemTelefoneGuardaODigitadoMostraARecusaEEnviaOAceiteDeEmail() throws Exception {
        // Clears the stub's data so this test does not see entries left by earlier tests.
        Dados.reset();
        Telas.restaurante(501, "Cantina Bella Massa");
        Usuario joao = new Usuario();
        joao.setNome("João");
        joao.setEmail("joao@exemplo.com.br");
        // "0" must reach the server unchanged, as aceiteEmail, in the last assertion.
        joao.setAceitaEmail("0");
        // Maria's CPF: the server refuses the profile
        joao.setCpf("52998224725");
        joao.save();
        // Opens the contact form directly for restaurant 501 with a party of two, continuing into
        // the queue; setup runs create, start and resume.
        ActivityController<CadastroGrubsterActivity_> tela = Robolectric.buildActivity(CadastroGrubsterActivity_.class,
                CadastroGrubsterActivity_.intent(RuntimeEnvironment.getApplication()).idLoja(501L).quantidadePessoas(2)
                        .continarPara(CadastroGrubsterActivity.ContinarPara.ESPERA).get()).setup();
        EditText telefone = (EditText) tela.get().findViewById(R.id.telefone);
        telefone.setText("17988887777");
        // back from another app, what was typed stays
        tela.pause().resume();
        // The kept value comes back masked, not as the raw digits typed.
        assertEquals("(17)98888-7777", telefone.getText().toString());

        tela.get().findViewById(R.id.reservar).performClick();
        // The ui package's Telas is named in full because this package has a Telas of its own; it
        // yields the refusal dialog.
        MaterialDialog recusa = br.com.pritelin.ui.Telas.dialogo(null);
        assertEquals("Este CPF já está cadastrado em outra conta.", recusa.getContentView().getText().toString());
        // Every dialog shown so far is checked, so a ProgressDialog still on screen after the
        // refusal fails the test.
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            assertFalse(dialogo instanceof ProgressDialog && dialogo.isShowing());
        }

        // The same screen is reused, so the second tap sends the stored user with only the CPF
        // changed.
        joao.setCpf("11144477735");
        joao.save();
        tela.get().findViewById(R.id.reservar).performClick();
        JsonObject noServidor = Dados.procurar(Dados.get().lista("usuarios"), "email", "joao@exemplo.com.br");
        // The phone reaches the stored user later, so the test waits for the masked value to
        // appear on the server.
        Esperar.ate(() -> "(17)98888-7777".equals(noServidor.get("telefone").getAsString()));
        assertEquals("0", noServidor.get("aceiteEmail").getAsString());
    }

    @Test
    public void chamadoPeloRestauranteMostraOHorarioESaiDaFila() throws Exception {
        String email = "fila.chamado@exemplo.com.br";
        Telas.entrar(email);
        Telas.restaurante(501, "Cantina Bella Massa");
        // Joins with a party of three through the service mapper, without the join screens.
        GrubsterServiceMapper_.getInstance_(RuntimeEnvironment.getApplication()).entrarNaFila(501L, email, email, "17999990000", 3, false);
        Reserva reserva = new Reserva();
        reserva.setIdLoja(501L);
        // The reservation carries only the restaurant id, and the screen loads the position for
        // it.
        ConfirmacaoEsperaActivity_ tela = Robolectric.buildActivity(ConfirmacaoEsperaActivity_.class,
                ConfirmacaoEsperaActivity_.intent(RuntimeEnvironment.getApplication()).reserva(reserva).get()).setup().get();
        Esperar.ate(() -> ((TextView) tela.findViewById(R.id.posicaoFila)).getText().length() > 0);

        // Each "chamar" calls the next waiting party, so parties ahead must be called first; 20
        // tries keep the loop from running forever if the status never changes.
        for (int i = 0; i < 20 && !"CALLED".equals(Telas.noServidor(501, "filaEspera", email).get("status").getAsString()); i++) {
            Telas.painel(501, "chamar");
        }
        Intent push = new Intent().putExtra("mensagem", "3").putExtra("idLoja", "501").putExtra("titulo", "Sua mesa");
        // The push is handled synchronously here, as if it had arrived from the messaging service.
        Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
        View chamado = tela.findViewById(R.id.layout_chamado);
        Esperar.ate(() -> chamado.getVisibility() == View.VISIBLE);
        // The first stored HorarioChamadaEspera holds the call time in milliseconds.
        long chamada = Select.from(HorarioChamadaEspera.class).first().getHorario();
        // The deadline is the call time plus 5 minutes; for example, a call at 19:58 gives the
        // label followed by " 20:03".
        assertEquals(tela.getString(R.string.apresente_ate) + " " + new SimpleDateFormat("HH:mm").format(new Date(chamada + 5 * 60 * 1000)),
                ((TextView) tela.findViewById(R.id.horario_mesa)).getText().toString());

        tela.findViewById(R.id.sair_da_fila).performClick();
        // Leaving from the called state opens the cancel screen, and the server entry must then be
        // CANCELLED.
        CancelarEsperaActivity_ cancelar = Telas.proxima(CancelarEsperaActivity_.class);
        Esperar.ate(() -> cancelar.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals("CANCELLED", Telas.noServidor(501, "filaEspera", email).get("status").getAsString());
    }
}
