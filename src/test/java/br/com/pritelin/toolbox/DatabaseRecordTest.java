/*
 * Checks that DatabaseRecord saves and loads a store together with its child records. A store is
 * parsed by the app's Gson from sync JSON: its path string becomes Path records with Coordenada
 * points, and its point ids become IntegerDB records. The tests save it through Sugar and reload
 * it with eaggerListAll, covering a first save, a resave of a loaded store, an emptied child list
 * and a cascading deleteAll.
 */
package br.com.pritelin.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.pritelin.bean.Coordenada;
import br.com.pritelin.bean.IntegerDB;
import br.com.pritelin.bean.Path;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.integration.JsonConverter_;

import com.orm.SugarApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SugarApp.class)
public class DatabaseRecordTest {

    private Loja lojaSincronizada() {
        // path holds two paths split by '|': the first with points (10,20) and (30,40), the second
        // with (50,60), three coordinates in all; pontos becomes two IntegerDB.
        String json = "{\"id\":7,\"name\":\"Loja A\",\"floor\":\"1\",\"alimentacao\":\"0\","
                + "\"path\":\"M10,20 30,40|M50,60\",\"pontos\":[3,4]}";
        return JsonConverter_.getInstance_(RuntimeEnvironment.getApplication()).getGson().fromJson(json, Loja.class);
    }

    @Test
    public void lojaSincronizadaVoltaComPathsCoordenadasEPontos() {
        lojaSincronizada().save();

        List<Loja> lojas = DatabaseRecord.eaggerListAll(Loja.class);
        assertEquals(1, lojas.size());
        Loja loja = lojas.get(0);
        // The JSON id lands in idLoja.
        assertEquals(Long.valueOf(7), loja.getIdLoja());
        assertEquals(2, loja.getPath().size());
        List<Coordenada> pontos = loja.getPath().get(0).getPontos();
        assertEquals(2, pontos.size());
        // The second point of the first path is (30,40), so each space-separated pair is read as
        // x,y.
        assertEquals(30f, pontos.get(1).x, 0f);
        assertEquals(40f, pontos.get(1).y, 0f);
        assertEquals(2, loja.getPontos().size());
        assertEquals(4, loja.getPontos().get(1).value);
    }

    @Test
    public void salvarDeNovoUmaLojaLidaMantemSeusFilhos() {
        lojaSincronizada().save();
        Loja lida = DatabaseRecord.eaggerListAll(Loja.class).get(0);
        lida.setGrubsterReservas(true);
        lida.save();

        Loja relida = DatabaseRecord.eaggerListAll(Loja.class).get(0);
        assertEquals(1, Loja.listAll(Loja.class).size());
        assertTrue(relida.isGrubsterReservas());
        assertEquals(2, relida.getPath().size());
        assertEquals(2, relida.getPath().get(0).getPontos().size());
        assertEquals(2, relida.getPontos().size());
    }

    @Test
    public void listaEsvaziadaApagaOsFilhosGuardados() {
        lojaSincronizada().save();
        Loja lida = DatabaseRecord.eaggerListAll(Loja.class).get(0);
        // An empty list replaces the stored one, so both point ids are removed from their own
        // table too.
        lida.setPontos(new ArrayList<IntegerDB>());
        lida.save();

        assertTrue(DatabaseRecord.eaggerListAll(Loja.class).get(0).getPontos().isEmpty());
        assertTrue(IntegerDB.listAll(IntegerDB.class).isEmpty());
    }

    @Test
    public void apagarRemoveOsFilhosEmCascata() {
        lojaSincronizada().save();
        assertEquals(2, Path.listAll(Path.class).size());
        // Three coordinates: two in the first path and one in the second.
        assertEquals(3, Coordenada.listAll(Coordenada.class).size());

        // Deleting the parents must also remove their paths, coordinates and point ids.
        DatabaseRecord.deleteAll(Loja.class);
        assertTrue(Loja.listAll(Loja.class).isEmpty());
        assertTrue(Path.listAll(Path.class).isEmpty());
        assertTrue(Coordenada.listAll(Coordenada.class).isEmpty());
        assertTrue(IntegerDB.listAll(IntegerDB.class).isEmpty());
    }
}
