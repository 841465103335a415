/*
 * Calls GrubsterServiceMapper against StubServer, which is started once for the whole class. The
 * tests cover joining a queue and reading the position, two refused entries, and a reservation
 * that is booked and then cancelled. The asserted outcomes (position 3, the refusal text, the
 * statuses) come from the server's data for the ids and e-mails used.
 */
package br.com.pritelin.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.pritelin.integration.bean.grubster.fila.detalhes.DetalhesFilaResponse;
import br.com.pritelin.integration.bean.grubster.reserva.Reserva;
import br.com.pritelin.integration.exception.ServerException;
import br.com.pritelin.integration.exception.grubster.JaNaFilaException;
import br.com.pritelin.integration.service.mapper.grubster.GrubsterServiceMapper;
import br.com.pritelin.integration.service.mapper.grubster.GrubsterServiceMapper_;
import br.com.pritelin.ui.grubster.StatusReserva;

import com.orm.SugarApp;

import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SugarApp.class)
public class GrubsterServiceMapperTest {

    private static final String EMAIL = "cliente.grubster@exemplo.com.br";

    @BeforeClass
    public static void servidor() throws Exception {
        StubServer.start();
    }

    /**
     * Each test reaches the mapper through the generated getInstance_ accessor, passing the test
     * application.
     */
    private GrubsterServiceMapper mapper() {
        return GrubsterServiceMapper_.getInstance_(RuntimeEnvironment.getApplication());
    }

    @Test
    public void entraNaFilaELeAPosicao() throws Exception {
        mapper().entrarNaFila(501L, EMAIL, EMAIL, "17999990000", 2, false);

        DetalhesFilaResponse fila = mapper().posicaoNaFila(501L, EMAIL);
        assertEquals(Integer.valueOf(3), fila.getPosicaoFila());
        assertEquals(StatusReserva.WAITING, fila.getStatusFila());
    }

    @Test(expected = JaNaFilaException.class)
    public void quemJaEstaNaFilaNaoEntraDeNovo() throws Exception {
        // This e-mail is one the server already holds in the queue for this store, so joining
        // again must throw JaNaFilaException.
        mapper().entrarNaFila(501L, "pedro@exemplo.com.br", null, null, 4, false);
    }

    @Test
    public void filaRecusadaPeloServidorTrazAMensagem() throws Exception {
        try {
            // A party of 99 is more than the queue accepts. The server's refusal arrives as a
            // ServerException carrying the server's message.
            mapper().entrarNaFila(501L, "grupo.grande@exemplo.com.br", null, null, 99, false);
            fail();
        } catch (ServerException e) {
            assertTrue(e.getMessage().startsWith("A fila aceita grupos de 1 a"));
        }
    }

    @Test
    public void reservaECancela() throws Exception {
        List<Date> datas = mapper().listarDatasDisponiveisReserva(502L, EMAIL, 2);
        // Books the last available date and the first free time slot on it.
        Date data = datas.get(datas.size() - 1);
        String horario = mapper().listarHorariosDisponiveisReserva(502L, EMAIL, 2, data).get(0);
        mapper().incluirReserva(502L, EMAIL, EMAIL, "17999990000", 2, data, horario);

        Reserva reserva = mapper().buscarHistorico(EMAIL).getReservas().get(0);
        assertEquals(StatusReserva.CONFIRMED, reserva.getStatus());
        // Once booked, the slot must no longer appear among the free times for that date.
        assertFalse(mapper().listarHorariosDisponiveisReserva(502L, EMAIL, 2, data).contains(horario));

        mapper().cancelarReserva(502L, EMAIL);
        // The same first history entry must now read CANCELLED.
        assertEquals(StatusReserva.CANCELLED, mapper().buscarHistorico(EMAIL).getReservas().get(0).getStatus());
    }
}
