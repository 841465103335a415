/*
 * Tests the parking payment flows. These are linking a PayPal account through the web view, a
 * failed link request, and paying a scanned ticket with the CPF on the receipt. They also include
 * typed tickets that are empty, within tolerance, or belong to a user without PayPal, and a
 * receipt that is emailed, saved and listed in the history. Each test saves a local Usuario with
 * entrar, then builds screens with Robolectric from the intents the app starts, found through
 * tela. Server-side effects are checked by reading Dados. The server is reset with
 * "aparelho-estacionamento", the same string the last test passes to the service calls.
 */
package br.com.pritelin.ui.estacionamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper_;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.Telas;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Dados;

@RunWith(RobolectricTestRunner.class)
public class EstacionamentoTest {

    /**
     * Two server-side users, found by email. MARIA is always saved locally with PayPal accepted
     * and JOAO without it.
     */
    private static final String MARIA = "maria@exemplo.com.br";
    private static final String JOAO = "joao@exemplo.com.br";
    private Application app;

    @Before
    public void servidor() throws Exception {
        Telas.servidorNovo("aparelho-estacionamento");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Saves the local user with a fixed CPF in punctuated form. The receipt later records it as
     * "52998224725".
     */
    private static Usuario entrar(String email, boolean paypal) {
        Usuario usuario = new Usuario();
        usuario.setEmail(email);
        usuario.setCpf("529.982.247-25");
        usuario.setAceitePaypal(paypal);
        usuario.save();
        return usuario;
    }

    /** The next screen of that class the app starts, waiting for background work. */
    private Intent tela(Class<?> classe) {
        // A one-element array, because the lambda cannot assign a local variable. It keeps a match
        // across retries of the wait.
        final Intent[] achada = new Intent[1];
        Esperar.ate(() -> {
            Intent intent;
            // Drains the started-activity queue, discarding intents of other classes and stopping
            // at the first match. Discarded intents are gone for later calls.
            while (achada[0] == null && (intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && classe.getName().equals(intent.getComponent().getClassName())) {
                    achada[0] = intent;
                }
            }
            // Returning false makes Esperar.ate try again, so screens started later by background
            // work are still found.
            return achada[0] != null;
        });
        return achada[0];
    }

    /**
     * Hosts StartEstacionamentoFragment_ in MainActivity_ with an empty title, as a fresh activity
     * on each call.
     */
    private static MainActivity_ estacionamento() {
        return Robolectric.buildActivity(MainActivity_.class, MainActivity_.intent(RuntimeEnvironment.getApplication())
                .fragmentClazz(StartEstacionamentoFragment_.class).titulo("").get()).setup().get();
    }

    /**
     * Casts the latest dialog to MaterialDialog, which is why the last test checks instanceof
     * before calling this.
     */
    private static String dialogo() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    private static JsonObject usuarioNoServidor(String email) {
        return Dados.procurar(Dados.get().lista("usuarios"), "email", email);
    }

    @Test
    public void vinculaContaPaypalPelaPaginaDeEntrada() throws Exception {
        // JOAO has not linked PayPal, so the start page offers continuar.
        entrar(JOAO, false);
        MainActivity_ main = estacionamento();
        Esperar.ate(() -> main.findViewById(R.id.continuar) != null);
        main.findViewById(R.id.continuar).performClick();
        // Waits for the web view to exist and to have loaded a URL.
        Esperar.ate(() -> main.findViewById(R.id.webView) != null && shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        WebView web = (WebView) main.findViewById(R.id.webView);
        String entrada = shadowOf(web).getLastLoadedUrl();
        assertTrue(entrada.contains("/app/paypal/entrar"));

        // the PayPal page sends the web view to its return address, which the web view then loads
        String retorno = entrada.replace("entrar", "retorno");
        // false lets the web view load the return address itself.
        assertEquals(false, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, retorno));
        // Robolectric's WebView fetches nothing, so the return address is opened directly to reach
        // the server.
        new URL(retorno).openStream().close();
        assertEquals("1", usuarioNoServidor(JOAO).get("aceitePaypal").getAsString());
        // The screen shows the link as done right after the overriding call, before continuar is
        // clicked again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.vinculoConcluido).getVisibility());

        main.findViewById(R.id.continuar).performClick();
        Esperar.ate(() -> main.findViewById(R.id.pagarAgora) != null);
        // The local user also records the link.
        assertTrue(Usuario.findUnique().isAceitePaypal());
    }

    @Test
    public void falhaAoPedirOVinculoEscondeAEsperaEAvisa() {
        entrar(JOAO, false);
        // the server fails on the link request
        Dados.get().raiz.remove("sessoesPaypal");
        MainActivity_ main = estacionamento();
        Esperar.ate(() -> main.findViewById(R.id.continuar) != null);
        main.findViewById(R.id.continuar).performClick();

        Esperar.ate(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.erro_interno), dialogo());
        // The progress view is hidden again after the failure.
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void pagaTicketLidoComCpfNaNota() {
        // MARIA already accepts PayPal, so pagarAgora is shown without a linking step.
        entrar(MARIA, true);
        MainActivity_ main = estacionamento();
        Esperar.ate(() -> main.findViewById(R.id.pagarAgora) != null);
        main.findViewById(R.id.pagarAgora).performClick();
        OpcoesPagamentoActivity_ opcoes = Robolectric.buildActivity(OpcoesPagamentoActivity_.class, tela(OpcoesPagamentoActivity_.class)).setup().get();
        // The camera permission is granted before the scan button is clicked.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        opcoes.findViewById(R.id.scanButton).performClick();
        ShadowActivity.IntentForResult leitor = shadowOf(opcoes).getNextStartedActivityForResult();
        // The scanner's answer is delivered through receiveResult with SCAN_RESULT "000123".
        shadowOf(opcoes).receiveResult(leitor.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "000123"));

        ConfirmacaoPermanenciaActivity_ confirmacao = Robolectric.buildActivity(ConfirmacaoPermanenciaActivity_.class,
                tela(ConfirmacaoPermanenciaActivity_.class)).setup().get();
        Esperar.ate(() -> confirmacao.findViewById(R.id.layoutDados).getVisibility() == View.VISIBLE);
        assertEquals("R$ 18,00", ((TextView) confirmacao.findViewById(R.id.valorPagamento)).getText().toString());
        // The discounted value is 10% off: 18,00 × 0.9 = 16,20.
        assertEquals("R$ 16,20", ((TextView) confirmacao.findViewById(R.id.valorPagamentoDesconto)).getText().toString());
        // "CPF na nota" starts checked
        assertTrue(((CheckBox) confirmacao.findViewById(R.id.cpfNota)).isChecked());
        confirmacao.findViewById(R.id.continuar).performClick();

        // Waits for the done screen before the receipts are read.
        tela(PagamentoRealizadoActivity_.class);
        JsonObject recibo = Dados.get().objeto("estacionamento").getAsJsonArray("recibos").get(0).getAsJsonObject();
        assertEquals("000123", recibo.get("numCartao").getAsString());
        // The CPF is sent without its dots and dash.
        assertEquals("52998224725", recibo.get("numCpf").getAsString());
    }

    /**
     * Types the number, continues, and builds the confirmation screen from the intent it started.
     */
    private ConfirmacaoPermanenciaActivity_ digitar(String numero) {
        DigitacaoTicketActivity_ digitacao = Robolectric.buildActivity(DigitacaoTicketActivity_.class).setup().get();
        ((EditText) digitacao.findViewById(R.id.numeroCartao)).setText(numero);
        digitacao.findViewById(R.id.continuar).performClick();
        return Robolectric.buildActivity(ConfirmacaoPermanenciaActivity_.class, tela(ConfirmacaoPermanenciaActivity_.class)).setup().get();
    }

    @Test
    public void ticketDigitadoVazioOuDesconhecidoToleranciaECarteiraSemPaypal() {
        Usuario usuario = entrar(MARIA, true);
        // an empty number is padded to 000000, which no ticket has
        digitar("");
        Esperar.ate(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogo().startsWith("Ticket não encontrado"));

        // "456" is padded to "000456". Its confirmation shows the tolerance text and hides
        // continuar.
        ConfirmacaoPermanenciaActivity_ tolerancia = digitar("456");
        Esperar.ate(() -> tolerancia.findViewById(R.id.layoutDados).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tolerancia.findViewById(R.id.textTolerancia).getVisibility());
        assertEquals(View.GONE, tolerancia.findViewById(R.id.continuar).getVisibility());

        // Switches the local user to JOAO's email. That server account has not linked PayPal in
        // this test.
        usuario.setEmail(JOAO);
        usuario.save();
        // Keeps the previous dialog so the wait can spot a new one by reference.
        MaterialDialog anterior = (MaterialDialog) ShadowDialog.getLatestDialog();
        digitar("789");
        Esperar.ate(() -> ShadowDialog.getLatestDialog() != anterior);
        assertEquals(app.getString(R.string.erro_pagamento_vallet), dialogo());
    }

    @Test
    public void reciboEnviadoPorEmailSalvoEListadoNoHistorico() throws Exception {
        Usuario usuario = entrar(MARIA, true);
        PritelinServiceMapper servico = PritelinServiceMapper_.getInstance_(app);
        // Creates a paid ticket through the service without the UI. The id from
        // obterDadosPagamento is passed to confirmarPagamento.
        String id = servico.obterDadosPagamento(MARIA, "aparelho-estacionamento", "000789", usuario.getTipoLogin(), app.getResources()).getIdPagamento();
        // false here goes with the receipt screen hiding the CPF field later.
        servico.confirmarPagamento(MARIA, "aparelho-estacionamento", id, usuario.getTipoLogin(), false);

        ConsultaPagamentosActivity_ consulta = Robolectric.buildActivity(ConsultaPagamentosActivity_.class).setup().get();
        ListView lista = (ListView) consulta.findViewById(R.id.listaPagamentos);
        Esperar.ate(() -> lista.getVisibility() == View.VISIBLE);
        // populateItems makes the ListView create its rows so that row 0 can be clicked.
        shadowOf(lista).populateItems();
        assertEquals(1, lista.getCount());
        shadowOf(lista).performItemClick(0);

        ConfirmacaoPagamentoActivity_ recibo = Robolectric.buildActivity(ConfirmacaoPagamentoActivity_.class,
                tela(ConfirmacaoPagamentoActivity_.class)).setup().get();
        assertEquals("000789", ((TextView) recibo.findViewById(R.id.numCartao)).getText().toString());
        assertEquals(View.GONE, recibo.findViewById(R.id.campoCpf).getVisibility());
        recibo.findViewById(R.id.enviarReciboEmail).performClick();
        // Waits until the server has recorded a sent email.
        Esperar.ate(() -> Dados.get().raiz.has("emailsEnviados"));
        assertEquals(MARIA, Dados.get().lista("emailsEnviados").get(0).getAsJsonObject().get("para").getAsString());
        // The instanceof check comes before dialogo casts the dialog.
        Esperar.ate(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && dialogo().equals(app.getString(R.string.sucesso_enviar_email)));

        // External storage is reported as mounted before saving.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        recibo.findViewById(R.id.salvarRecibo).performClick();
        // The image is saved as RecibosEstacionamento/<payment id>.png under external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "RecibosEstacionamento/" + id + ".png").exists());
    }
}
