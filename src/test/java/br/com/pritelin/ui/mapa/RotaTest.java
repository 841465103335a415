/*
 * Tests the store map and route flow: the map screen for a store, the origin and destination
 * picker it opens, and the route screen with one button per floor the route crosses.
 * abrirMapaDoCinema syncs with images, builds the map screen for the cinema read from the
 * database, waits for the floor image and taps the route button. It keeps the picker that was
 * started in selecao. A store unknown to the synced data is checked on its own, without any sync.
 */
package br.com.pritelin.ui.mapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;

import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.ui.Tela;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RotaTest {

    /**
     * Set only by abrirMapaDoCinema; it is null in a test that has not called it.
     */
    private SelecaoOrigemDestinoActivity selecao;

    /** The synced cinema's "ver mapa", as a store row starts it, then its "traçar rota". */
    private void abrirMapaDoCinema() throws Exception {
        Tela.sincronizarComImagens();
        // The cinema is read from the synced records by id_loja; get(0) throws if the sync stored
        // no such store.
        Loja cinema = DatabaseRecord.eaggerSelect(Loja.class, "id_loja = ?", "100").get(0);
        VerMapaActivity mapa = Robolectric.buildActivity(VerMapaActivity_.class,
                VerMapaActivity_.intent(RuntimeEnvironment.getApplication()).loja(cinema).get()).setup().get();
        assertEquals("CINE EXEMPLO - PISO 2", mapa.nomeLoja.getText().toString());
        // The floor image arrives asynchronously, and the route button is tapped only once it is
        // there.
        Esperar.ate(() -> mapa.mapa.getDrawable() != null);
        mapa.findViewById(R.id.tracar_rota).performClick();
        selecao = Tela.proxima(SelecaoOrigemDestinoActivity_.class);
    }

    private void escolherOrigem(String nome) {
        // Clicks every position whose name matches, so with duplicates the last match stays
        // chosen.
        for (int i = 0; i < selecao.mLojas.size(); i++) {
            if (selecao.mLojas.get(i).getName().equals(nome)) {
                selecao.origem.performItemClick(null, i, i);
            }
        }
        selecao.findViewById(R.id.tracarRota).performClick();
    }

    @Test
    public void rotaDaEntradaAoCinemaPassaPorDoisAndares() throws Exception {
        abrirMapaDoCinema();
        // The destination wheel opens on the store the map came from.
        assertEquals("Cine Exemplo", selecao.mLojas.get(selecao.destino.getCurrentItem()).getName());
        escolherOrigem("Entrada Principal");
        TracarRotaActivity rota = Tela.proxima(TracarRotaActivity_.class);
        // The progress bar going away marks the end of the route calculation.
        Esperar.ate(() -> rota.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("CINE EXEMPLO - PISO 2", rota.nomeLoja.getText().toString());
        assertEquals(View.VISIBLE, rota.passoAPasso.getVisibility());
        // Two buttons because this route crosses two floors; tapping the second must replace the
        // map drawable.
        assertEquals(2, rota.containerBotoes.getChildCount());
        Drawable primeiroAndar = rota.mapa.getDrawable();
        assertNotNull(primeiroAndar);
        rota.containerBotoes.getChildAt(1).performClick();
        assertNotSame(primeiroAndar, rota.mapa.getDrawable());
    }

    @Test
    public void origemIgualAoDestinoERecusada() throws Exception {
        abrirMapaDoCinema();
        escolherOrigem("Cine Exemplo");
        // An origin equal to the destination starts nothing and shows a dialog instead.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("A origem e o destino devem ser diferentes.",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void lojaSemPontosNemMapaDoAndar() {
        // A store that matches no synced points and no floor map: the route button hides and an
        // error dialog appears asynchronously.
        Loja loja = new Loja(999L, "Quiosque");
        loja.setFloor("9");
        VerMapaActivity mapa = Robolectric.buildActivity(VerMapaActivity_.class,
                VerMapaActivity_.intent(RuntimeEnvironment.getApplication()).loja(loja).get()).setup().get();
        assertEquals(View.GONE, mapa.tracarRota.getVisibility());
        Esperar.ate(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Não foi possível mostrar o mapa.", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }
}
