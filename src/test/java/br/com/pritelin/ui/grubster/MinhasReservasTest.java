/*
 * Checks the reservation hub against the stub server. It seeds a queue entry and a reservation
 * through the service mapper, opens the history from the hub, switches its list from queues to
 * reservations, and opens a reservation's confirmation. Other tests check a confirmation whose
 * restaurant was never saved on the device, and that a visitor is sent to sign up instead of the
 * hub.
 */
package br.com.pritelin.ui.grubster;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.integration.bean.grubster.reserva.Reserva;
import br.com.pritelin.integration.service.mapper.grubster.GrubsterServiceMapper;
import br.com.pritelin.integration.service.mapper.grubster.GrubsterServiceMapper_;
import br.com.pritelin.ui.MainActivity_;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MinhasReservasTest {

    @BeforeClass
    public static void servidor() throws Exception {
        StubServer.start();
    }

    /**
     * Opens the main screen and selects the table-reservation section by its title, with
     * StartGrubsterFragment_ as its fragment.
     */
    private static MainActivity_ hub() {
        MainActivity_ main = Telas.principal();
        main.onNavigationDrawerItemSelected(main.getString(R.string.titulo_reservar_mesa), StartGrubsterFragment_.class);
        return main;
    }

    @Test
    public void hubAbreOHistoricoDeFilasEReservas() throws Exception {
        String email = "historico@exemplo.com.br";
        Telas.entrar(email);
        Telas.restaurante(501, "Cantina Bella Massa");
        Telas.restaurante(502, "Sushi Kazoku");
        GrubsterServiceMapper mapper = GrubsterServiceMapper_.getInstance_(RuntimeEnvironment.getApplication());
        mapper.entrarNaFila(501L, email, email, "17999990000", 2, false);
        // Index 3 takes the fourth date offered for a party of four, so the stub must offer at
        // least four dates.
        Date data = mapper.listarDatasDisponiveisReserva(502L, email, 4).get(3);
        String horario = mapper.listarHorariosDisponiveisReserva(502L, email, 4, data).get(0);
        mapper.incluirReserva(502L, email, email, "17999990000", 4, data, horario);

        MainActivity_ main = hub();
        // The history button appears only after the hub fragment is laid out.
        Esperar.ate(() -> main.findViewById(R.id.historico) != null);
        main.findViewById(R.id.historico).performClick();
        MinhasReservasActivity_ historico = Telas.proxima(MinhasReservasActivity_.class);
        Esperar.ate(() -> historico.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        ListView lista = (ListView) historico.findViewById(R.id.listReservas);
        // The list opens on queues, so its first item is the 501 queue entry.
        assertEquals("Cantina Bella Massa", ((Reserva) lista.getItemAtPosition(0)).getNomeLoja());

        // The same ListView is refilled with reservations, which is why lista is read again
        // without a new lookup.
        historico.findViewById(R.id.reservas).performClick();
        assertEquals("Sushi Kazoku", ((Reserva) lista.getItemAtPosition(0)).getNomeLoja());
        // A null view is passed because the item click only needs the position.
        lista.performItemClick(null, 0, 0);
        ConfirmacaoReservaActivity_ reserva = Telas.proxima(ConfirmacaoReservaActivity_.class);
        assertEquals(true, ((TextView) reserva.findViewById(R.id.status_fila)).getText().toString().endsWith(" às " + horario));
        // Leaves the queue so that later tests counting queue places do not see this entry.
        mapper.sairDaFila(501L, email);
    }

    @Test
    public void reservaDeRestauranteQueOAparelhoNaoGuardouAbre() {
        Telas.entrar("sem.restaurante@exemplo.com.br");
        Reserva reserva = new Reserva();
        reserva.setIdLoja(502L);
        reserva.setDataHora("25/12/2030 19:30");
        ConfirmacaoReservaActivity_ tela = Robolectric.buildActivity(ConfirmacaoReservaActivity_.class,
                ConfirmacaoReservaActivity_.intent(RuntimeEnvironment.getApplication()).reserva(reserva).get()).setup().get();
        TextView status = (TextView) tela.findViewById(R.id.status_fila);
        Esperar.ate(() -> status.getText().length() > 0);
        // The stored date-time "25/12/2030 19:30" is shown as its date, then " às ", then its
        // time.
        assertEquals("25/12/2030 às 19:30", status.getText().toString());
    }

    @Test
    public void visitantePedeCadastro() {
        Telas.entrar("visitante@exemplo.com.br");
        Usuario visitante = Usuario.findUnique();
        // Marking the stored user as a visitor is what makes the hub open the sign-up screen.
        visitante.setVisitante(true);
        visitante.save();
        hub();
        // proxima fails unless FacaCadastroActivity_ is the next activity started.
        Telas.proxima(FacaCadastroActivity_.class);
    }
}
