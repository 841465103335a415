/*
 * Walks the table-reservation flow for restaurant 502 against the stub server: a rejected empty
 * form, party size, tomorrow's date, and the server's hours. It then submits the contact form,
 * checks the confirmed reservation on the server and on screen, checks the calendar intent, and
 * cancels.
 */
package br.com.pritelin.ui.grubster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.integration.service.mapper.grubster.GrubsterServiceMapper_;
import br.com.pritelin.ui.MainActivity;
import br.com.pritelin.ui.MainActivity_;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReservaMesaTest {

    @BeforeClass
    public static void servidor() throws Exception {
        StubServer.start();
    }

    @Test
    public void reservaPorPessoasDataEHorarioDoServidorAgendaECancela() throws Exception {
        String email = "reserva.tela@exemplo.com.br";
        Telas.entrar(email);
        // Restaurant 502 has reservations but no queue in Telas.restaurante, so the reservation
        // receiver opens the reservation screen.
        MainActivity_ main = Telas.abrir(MainActivity.RECEIVER_RESERVA, Telas.restaurante(502, "Sushi Kazoku"));
        Esperar.ate(() -> main.findViewById(R.id.layoutBotoesNroPessoas) != null
                && ((ViewGroup) main.findViewById(R.id.layoutBotoesNroPessoas)).getChildCount() > 0);

        // nothing chosen yet: rejected
        main.findViewById(R.id.continuar).performClick();
        // The warning is the most recent dialog, cast to MaterialDialog to read its content text.
        MaterialDialog aviso = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Por favor selecione todos os campos.", aviso.getContentView().getText().toString());
        // Closed before the real choices are made below.
        aviso.dismiss();

        // Choosing the party size enables the dates row, which the test detects when its alpha
        // reaches 1.
        main.findViewById(R.id.layoutBotoesNroPessoas).findViewWithTag("2").performClick();
        View datas = main.findViewById(R.id.layoutBotoesData);
        Esperar.ate(() -> datas.getAlpha() == 1f);
        datas.findViewWithTag("amanha").performClick();
        ViewGroup horarios = (ViewGroup) main.findViewById(R.id.layoutBotoesHorarios);
        // The wait ends once the first hour button's tag is anything other than "09:00"; the full
        // list is compared to the server's next.
        Esperar.ate(() -> !"09:00".equals(horarios.getChildAt(0).getTag()));
        List<Object> oferecidos = new ArrayList<>();
        // Tags are collected in child order, so the comparison below also checks the order.
        for (int i = 0; i < horarios.getChildCount(); i++) {
            oferecidos.add(horarios.getChildAt(i).getTag());
        }
        // The same query for tomorrow and a party of two must return exactly the hours on screen.
        assertEquals(GrubsterServiceMapper_.getInstance_(RuntimeEnvironment.getApplication())
                .listarHorariosDisponiveisReserva(502L, email, 2, DateUtils.addDays(new Date(), 1)), oferecidos);
        horarios.getChildAt(0).performClick();
        main.findViewById(R.id.continuar).performClick();

        CadastroGrubsterActivity_ cadastro = Telas.proxima(CadastroGrubsterActivity_.class);
        // Nothing is typed; the contact details saved by Telas.entrar are submitted.
        cadastro.findViewById(R.id.reservar).performClick();
        ConfirmacaoReservaActivity_ confirmacao = Telas.proxima(ConfirmacaoReservaActivity_.class);
        Esperar.ate(() -> confirmacao.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        JsonObject reserva = Telas.noServidor(502, "reservas", email);
        assertEquals("CONFIRMED", reserva.get("status").getAsString());
        assertEquals(2, reserva.get("qtdePessoas").getAsInt());
        // The chosen hour is the first one offered and must match the stored horario.
        assertEquals(oferecidos.get(0), reserva.get("horario").getAsString());
        assertEquals(true, ((TextView) confirmacao.findViewById(R.id.status_fila)).getText().toString().endsWith(" às " + oferecidos.get(0)));

        confirmacao.findViewById(R.id.incluir_agenda).performClick();
        // Adding the reservation to the calendar starts an activity with an event item type, read
        // from the application shadow.
        Intent agenda = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("vnd.android.cursor.item/event", agenda.getType());
        assertEquals("Reserva Sushi Kazoku", agenda.getStringExtra("title"));
        // The end time minus the start time must be 3,600,000 ms, one hour.
        assertEquals(60 * 60 * 1000, agenda.getLongExtra("endTime", 0) - agenda.getLongExtra("beginTime", 0));

        confirmacao.findViewById(R.id.cancelar_reserva).performClick();
        CancelarReservaActivity_ cancelar = Telas.proxima(CancelarReservaActivity_.class);
        Esperar.ate(() -> cancelar.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // After cancelling, the same reservation entry on the server must be CANCELLED.
        assertEquals("CANCELLED", Telas.noServidor(502, "reservas", email).get("status").getAsString());
    }
}
