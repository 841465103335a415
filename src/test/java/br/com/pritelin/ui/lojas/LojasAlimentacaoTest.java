/*
 * Tests the combined stores-and-food screen: its filters, and the once-a-day refresh of
 * reservation flags from the restaurant service. The static helpers are shared: TODAS is the full
 * list expected before filtering, loja reads a stored store by name, and sushiSemReserva syncs and
 * then changes the stub so that a refresh shows up. Stub data is restored after each test.
 */
package br.com.pritelin.ui.lojas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.preferences.SyncPrefs_;
import br.com.pritelin.ui.Tela;

import com.orm.query.Condition;
import com.orm.query.Select;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Dados;

@RunWith(RobolectricTestRunner.class)
public class LojasAlimentacaoTest {

    /**
     * All five synced stores and restaurants, in the alphabetical order the unfiltered list shows.
     */
    static final String[] TODAS = {"Cantina Bella Massa", "Cine Exemplo", "Livraria Página Um", "Moda Aurora", "Sushi Kazoku"};

    static Loja loja(String nome) {
        // Returns null when no stored store has that name.
        return Select.from(Loja.class).where(Condition.prop("name").eq(nome)).first();
    }

    static String hoje() {
        // The day part of the refresh stamp, in the dd/MM/yyyy form the stored value starts with,
        // taken from the device clock and default time zone.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    /** After the first sync the restaurant service stops taking reservations at the Sushi. */
    static void sushiSemReserva() throws Exception {
        LojasTest.sincronizarComLogos();
        // Index 1 is taken as the Sushi, following the order of the stub's restaurant list.
        Dados.get().lista("restaurantes").get(1).getAsJsonObject().addProperty("reserva", "0");
    }

    @After
    public void dadosOriginais() throws Exception {
        Dados.reset();
    }

    @Test
    public void lojasERestaurantesComReservaTipoESegmento() throws Exception {
        sushiSemReserva();
        LojasAlimentacaoFragment f = Tela.abrir(LojasAlimentacaoFragment_.class);
        LojasTest.mostra(f.lojas, TODAS);
        // the restaurant service's flags are saved into the stores, with the day of the refresh
        assertFalse(loja("Sushi Kazoku").isGrubsterReservas());
        // Only the date prefix is compared, since the stamp also holds a time.
        assertTrue(new SyncPrefs_(RuntimeEnvironment.getApplication()).dataUltimoSyncGrubster().get().startsWith(hoje()));

        f.filtroReserva.performClick();
        // With the Sushi no longer taking reservations, only the Cantina passes the filter; adding
        // the restaurant type at position 2 then leaves nothing.
        LojasTest.mostra(f.lojas, "Cantina Bella Massa");
        f.filtroRestaurantes.performItemClick(null, 2, 2); // JAPONESA
        LojasTest.mostra(f.lojas);
        // a shop segment clears the reservation filter
        f.filtroLojas.performItemClick(null, 3, 3);
        LojasTest.mostra(f.lojas, "Moda Aurora");
        assertFalse(f.filtroReserva.isChecked());
    }

    @Test
    public void semNovaConsultaNoMesmoDia() throws Exception {
        sushiSemReserva();
        // A stamp for today makes the screen skip the refresh, so the Sushi keeps its flag from
        // the first sync and still passes the reservation filter.
        new SyncPrefs_(RuntimeEnvironment.getApplication()).dataUltimoSyncGrubster().put(hoje() + " 00:00");
        LojasAlimentacaoFragment f = Tela.abrir(LojasAlimentacaoFragment_.class);
        LojasTest.mostra(f.lojas, TODAS);
        f.filtroReserva.performClick();
        LojasTest.mostra(f.lojas, "Cantina Bella Massa", "Sushi Kazoku");
    }
}
