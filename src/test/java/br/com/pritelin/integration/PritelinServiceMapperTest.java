/*
 * Exercises the service mapper against StubServer, which is started once for the class, and checks
 * how each remote reply is mapped into beans or turned into DataException or LogoffException. Each
 * test gets the mapper through the generated getInstance_ factory with the Robolectric
 * application, and SugarApp is the configured application. Nothing here resets the server's data
 * between tests. Some tests depend on that data changing between calls: messages are handed out
 * once, a read confirmation is recorded in Dados, and a confirmed payment appears in the later
 * payment list.
 */
package br.com.pritelin.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import br.com.pritelin.R;
import br.com.pritelin.bean.cinema.Filme;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.mensagem.Mensagem;
import br.com.pritelin.bean.menuordenado.MenuOrdenado;
import br.com.pritelin.integration.bean.autenticacao.Usuario;
import br.com.pritelin.integration.bean.pagamento.DadosPagamento;
import br.com.pritelin.integration.bean.pagamento.ReciboPagamento;
import br.com.pritelin.integration.bean.pagamento.response.TipoLogin;
import br.com.pritelin.integration.bean.sync.SyncResponse;
import br.com.pritelin.integration.exception.DataException;
import br.com.pritelin.integration.exception.LogoffException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper_;

import com.orm.SugarApp;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Dados;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SugarApp.class)
public class PritelinServiceMapperTest {

    /**
     * Account used for sign-in and for the payment calls.
     */
    private static final String MARIA = "maria@exemplo.com.br";
    /**
     * Device id sent with the calls whose replies are kept per device, such as the messages and
     * the read list stored under that id in Dados.
     */
    private static final String DISPOSITIVO = "dispositivo-teste";
    /**
     * Since-timestamp passed to every sync call, in ISO-8601 form with an hour-only offset; the
     * tests then index into the returned lists, so they rely on this early moment yielding
     * records.
     */
    private static final String DESDE = "1900-01-01T00:00:00-03";

    /**
     * Runs once before any test; the tests share whatever state the server keeps.
     */
    @BeforeClass
    public static void servidor() throws Exception {
        StubServer.start();
    }

    /**
     * The mapper is fetched again on each use rather than cached in a field.
     */
    private PritelinServiceMapper mapper() {
        return PritelinServiceMapper_.getInstance_(RuntimeEnvironment.getApplication());
    }

    @Test
    public void entraComEmailESenha() throws Exception {
        // Checks the user name in the reply, so mapping the sign-in reply into a user is covered
        // too.
        assertEquals("Maria", mapper().autenticarUsuario(Usuario.builder().email(MARIA).senha("segredo123").build()).getNome());
    }

    @Test(expected = DataException.class)
    public void senhaErradaDaDataException() throws Exception {
        // A rejected password must surface as DataException, not as a null or empty user.
        mapper().autenticarUsuario(Usuario.builder().email(MARIA).senha("errada").build());
    }

    @Test
    public void erroDoServidorTrazOTexto() throws Exception {
        // An accepted version returns true; an older one must throw DataException carrying the
        // server's text.
        assertTrue(mapper().verificaAtualizacao("pt", "5.2.4"));
        try {
            mapper().verificaAtualizacao("pt", "5.1.0");
        } catch (DataException e) {
            assertTrue(e.getMessage().contains("nova versão"));
            // Returning from the catch is the passing path.
            return;
        }
        // Reached only when the old version was accepted without an exception.
        throw new AssertionError("versão antiga aceita");
    }

    @Test(expected = LogoffException.class)
    public void usuarioQueOServidorNaoConheceFazLogoff() throws Exception {
        // An email the server does not know must end in LogoffException, which is kept apart from
        // the DataException used for ordinary errors.
        mapper().alterarSenha("apagado@exemplo.com.br", "segredo123", "outra123");
    }

    @Test
    public void mensagensChegamUmaVezELeituraFicaNoServidor() {
        List<Mensagem> mensagens = mapper().buscaMensagens(DISPOSITIVO);
        // The first fetch must return messages; a second fetch for the same device must then be
        // empty.
        assertFalse(mensagens.isEmpty());
        assertTrue(mapper().buscaMensagens(DISPOSITIVO).isEmpty());

        String id = mensagens.get(0).getIdNotificacao();
        assertTrue(mapper().confirmarLeitura(id, DISPOSITIVO));
        // An id the server does not hold gives false rather than an exception.
        assertFalse(mapper().confirmarLeitura("999", DISPOSITIVO));
        // Reads the server's stored data directly: the confirmed id must be the first entry of
        // this device's array under mensagens.lidas.
        assertEquals(id, Dados.get().objeto("mensagens").getAsJsonObject("lidas").getAsJsonArray(DISPOSITIVO).get(0).getAsString());
    }

    @Test
    public void lojasVemComCaminhosEPontosDoMapa() {
        SyncResponse lojas = mapper().getStores(DISPOSITIVO, DESDE);
        // Index 1 relies on the server's store order, where the second store is the one with two
        // paths.
        Loja loja = lojas.getLojas().get(1);
        assertEquals(2, loja.getPath().size());
        // 570 is the x of the first point of that store's first path; a delta of 0 requires an
        // exact float.
        assertEquals(570f, loja.getPath().get(0).getPontos().get(0).x, 0f);
        // Point ids arrive as IntegerDB wrappers and are read through their value field.
        assertEquals(6, loja.getPontos().get(0).value);
        assertTrue(mapper().getRestaurants(DISPOSITIVO, DESDE).getLojas().get(0).isGrubsterFilas());
        // Only checks that the map update carries raw JSON; its content is not parsed here.
        assertNotNull(mapper().getMap(DISPOSITIVO, DESDE).getUpdateMapa().getJson());
    }

    @Test
    public void cinemaTemSessoesNosProximosDias() {
        // Films hang under the cinema object of the sync reply.
        List<Filme> filmes = mapper().getCinema(DISPOSITIVO, DESDE).getCinema().getFilmes();
        assertEquals(2, filmes.size());
        assertFalse(filmes.get(1).getSessoes().isEmpty());
        assertEquals("Suspense", filmes.get(1).getFicha().getGenero());
    }

    @Test
    public void menuTemTodosOsTiposComFuncionalidades() {
        // Takes no device or timestamp; the 27 entries, the three functionalities of entry 4 and
        // the event flag of entry 18 all follow the server's menu data.
        List<MenuOrdenado> menu = mapper().configMenuOrdenado();
        assertEquals(27, menu.size());
        assertEquals(3, menu.get(4).getFuncionalidades().size());
        assertTrue(menu.get(4).getFuncionalidades().get(0).isAtivo());
        assertTrue(menu.get(18).isEvent());
    }

    @Test
    public void pagaTicketDeEstacionamento() throws Exception {
        // Resources go in so that errors can carry the app's localized text, as the wallet test
        // below checks.
        DadosPagamento dados = mapper().obterDadosPagamento(MARIA, DISPOSITIVO, "000789", TipoLogin.PRITELIN,
                RuntimeEnvironment.getApplication().getResources());
        // A ticket outside the tolerance window, so a payment is due and confirmed next.
        assertFalse(dados.isFlagTolerancia());

        // The id from the payment data ties the confirmation to that payment; the receipt echoes
        // the ticket number and the user's CPF.
        ReciboPagamento recibo = mapper().confirmarPagamento(MARIA, DISPOSITIVO, dados.getIdPagamento(), TipoLogin.PRITELIN, true);
        assertEquals("000789", recibo.getNumCartao());
        assertEquals("52998224725", recibo.getNumCpf());
        // The first listed payment must be the one just confirmed.
        assertEquals(dados.getIdPagamento(), mapper().listarPagamento(MARIA, DISPOSITIVO, TipoLogin.PRITELIN).get(0).getIdPagamento());
    }

    @Test
    public void ticketNaToleranciaNaoCobra() throws Exception {
        // This ticket is expected inside the tolerance window, so the flag is true and nothing is
        // charged.
        assertTrue(mapper().obterDadosPagamento(MARIA, DISPOSITIVO, "000456", TipoLogin.PRITELIN,
                RuntimeEnvironment.getApplication().getResources()).isFlagTolerancia());
    }

    @Test
    public void semCarteiraPaypalMostraOErroDaCarteira() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        try {
            // A second user, with another login type and no wallet, must be refused.
            mapper().obterDadosPagamento("joao@exemplo.com.br", DISPOSITIVO, "000123", TipoLogin.FACEBOOK, resources);
            // AssertionError is an Error, not an Exception, so the catch below does not swallow
            // it.
            throw new AssertionError("pagamento sem carteira");
        } catch (Exception e) {
            // Any exception type passes, as long as its message is the localized wallet error.
            assertEquals(resources.getString(R.string.erro_pagamento_vallet), e.getMessage());
        }
    }
}
