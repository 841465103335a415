/*
 * Runs the app's initial sync against the server and checks that it marks itself complete and
 * fills the stores, ordered menus and films. It then asks the map for entrances and for a route
 * from the first entrance to a store that has points. The second test runs the image sync and
 * passes as long as it returns without throwing.
 */
package br.com.pritelin.carga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import br.com.pritelin.bean.cinema.Filme;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.menuordenado.MenuOrdenado;
import br.com.pritelin.mapa.Mapa_;
import br.com.pritelin.mapa.Ponto;
import br.com.pritelin.mapa.Routable;
import br.com.pritelin.preferences.SyncPrefs_;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.ui.Tela;

import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Test
    public void syncInicialEncheOBancoETracaRotaNoMapa() throws Exception {
        Tela.sincronizar();
        Context app = RuntimeEnvironment.getApplication();

        assertTrue(new SyncPrefs_(app).syncInicialConcluido().get());
        List<Loja> lojas = DatabaseRecord.eaggerListAll(Loja.class);
        assertFalse(lojas.isEmpty());
        assertFalse(MenuOrdenado.listAll(MenuOrdenado.class).isEmpty());
        assertFalse(Filme.listAll(Filme.class).isEmpty());

        Loja comPontos = null;
        // The loop keeps the last store in the list that has points, not the first one.
        for (Loja loja : lojas) {
            if (loja.getPontos() != null && !loja.getPontos().isEmpty()) {
                comPontos = loja;
            }
        }
        List<Routable> entradas = Mapa_.getInstance_(app).obterEntradas();
        assertFalse(entradas.isEmpty());
        LinkedHashMap<Long, List<Ponto>> rota = Mapa_.getInstance_(app).obterRota(entradas.get(0), comPontos);
        assertFalse(rota.isEmpty());
        // In the LinkedHashMap's insertion order, the route's first key must equal the destination
        // store's floor, boxed as a Long.
        assertEquals(Long.valueOf(comPontos.getFloor()), rota.keySet().iterator().next());
    }

    @Test
    public void imagensTerminamSemCinemaGuardado() {
        Tela.sincronizarImagens();
    }
}
