/*
 * Tests the food-court list: which action each restaurant row's first button offers, what tapping
 * a reservation button broadcasts, and how the reservation filter narrows the list. Each test
 * edits the stub server's data before the fragment opens, and Dados.reset after each test restores
 * it so the edits do not reach the next test.
 */
package br.com.pritelin.ui.lojas;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.Tela;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Dados;

@RunWith(RobolectricTestRunner.class)
public class AlimentacaoTest {

    /** The first button of a row (reservation, queue or map); row 0 is the header space. */
    static Button botao(AlimentacaoFragment f, int linha) {
        // The button keeps the id verMapa whatever its label says, so rows are compared by text
        // and position, not by id.
        return (Button) f.lvAlimentacao.getAdapter().getView(linha, null, f.lvAlimentacao).findViewById(R.id.verMapa);
    }

    @After
    public void dadosOriginais() throws Exception {
        Dados.reset();
    }

    @Test
    public void restaurantesComReservaAbremAReserva() throws Exception {
        LojasTest.sincronizarComLogos();
        // A one-slot array lets the anonymous receiver hand back the intent, since a captured
        // local must be effectively final.
        Intent[] recebido = new Intent[1];
        // The receiver listens on the local broadcast manager for the action a reservation tap
        // sends, and it is registered before the fragment opens.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                recebido[0] = intent;
            }
        }, new IntentFilter("RECEIVER_RESERVA_RESTAURANTE"));
        AlimentacaoFragment f = Tela.abrir(AlimentacaoFragment_.class);
        LojasTest.mostra(f.lvAlimentacao, "Cantina Bella Massa", "Sushi Kazoku");
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.layoutFiltroReserva).getVisibility());
        // the Cantina has both a queue and reservations: reservation wins
        assertEquals("Reserva", botao(f, 1).getText().toString());
        botao(f, 1).performClick();
        // Delivery may come later than the click, so the test waits for the slot to fill.
        Esperar.ate(() -> recebido[0] != null);
        assertEquals("Cantina Bella Massa", ((Loja) recebido[0].getSerializableExtra("RESTAURANTE")).getName());
    }

    @Test
    public void filaSemReservaERestauranteSemServicoForaDoFiltro() throws Exception {
        LojasTest.sincronizarComLogos();
        JsonArray restaurantes = Dados.get().lista("restaurantes");
        // With reservations off for the first two restaurants, the Cantina keeps only its queue
        // and the Sushi has no service, so their buttons fall back to Fila de espera and Ver mapa.
        restaurantes.get(0).getAsJsonObject().addProperty("reserva", "0");
        restaurantes.get(1).getAsJsonObject().addProperty("reserva", "0");
        AlimentacaoFragment f = Tela.abrir(AlimentacaoFragment_.class);
        LojasTest.mostra(f.lvAlimentacao, "Cantina Bella Massa", "Sushi Kazoku");
        assertEquals("Fila de espera", botao(f, 1).getText().toString());
        assertEquals("Ver mapa", botao(f, 2).getText().toString());
        f.filtroReserva.performClick();
        // The filter drops the Sushi, the one with no service, and keeps the Cantina for its queue
        // even without reservations.
        LojasTest.mostra(f.lvAlimentacao, "Cantina Bella Massa");
    }
}
