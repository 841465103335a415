/*
 * Checks route finding on a small two-floor graph. Before each test the map is rebuilt from GRAFO
 * in the Mapa singleton and the first entrance is taken as the origin. obterRota returns a
 * LinkedHashMap from floor to that floor's points, and both the keys and the points run from the
 * destination back to the origin. The helpers wrap destination ids as a store's points and turn
 * returned points into ids for comparison.
 */
package br.com.pritelin.mapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.pritelin.bean.IntegerDB;

import com.orm.SugarApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SugarApp.class)
public class MapaTest {

    // Floor 1: entrance 1 - 2 - store door 3, with a long detour 1 - 7 - 3; escalator 4 off 2.
    // Floor 2: escalator 5 - store door 6 - parking door 8.
    private static final String GRAFO = "{'pontos':["
            + "{'id':1,'andar':1,'coordenadas':{'x':0,'y':0},'tipo':6,'nome':'Entrada','vizinhos':[2,7]},"
            + "{'id':2,'andar':1,'coordenadas':{'x':10,'y':0},'tipo':0,'vizinhos':[3,4]},"
            + "{'id':3,'andar':1,'coordenadas':{'x':20,'y':0},'tipo':1},"
            + "{'id':7,'andar':1,'coordenadas':{'x':0,'y':50},'tipo':0,'vizinhos':[3]},"
            + "{'id':4,'andar':1,'coordenadas':{'x':10,'y':10},'tipo':3,'vizinhos':[5]},"
            + "{'id':5,'andar':2,'coordenadas':{'x':10,'y':10},'tipo':3,'vizinhos':[6]},"
            + "{'id':6,'andar':2,'coordenadas':{'x':20,'y':10},'tipo':1,'vizinhos':[8]},"
            + "{'id':8,'andar':2,'coordenadas':{'x':30,'y':10},'tipo':5,'nome':'Estacionamento'}]}";

    /**
     * The point named Entrada on floor 1, read again before each test.
     */
    private Routable entrada;

    @Before
    public void carregarMapa() throws Exception {
        // Single quotes keep the JSON readable inside Java; they become double quotes before
        // parsing.
        Mapa_.getInstance_(RuntimeEnvironment.getApplication()).createMap(GRAFO.replace('\'', '"'));
        entrada = Mapa_.getInstance_(RuntimeEnvironment.getApplication()).obterEntradas().get(0);
    }

    /**
     * Each id becomes an IntegerDB door point of one store, so a store with several doors can be
     * routed to.
     */
    private LinkedHashMap<Long, List<Ponto>> rota(Routable origem, int... destino) throws TracarRotaException {
        List<IntegerDB> pontos = new ArrayList<>();
        for (int id : destino) {
            pontos.add(new IntegerDB(id));
        }
        return Mapa_.getInstance_(RuntimeEnvironment.getApplication())
                .obterRota(origem, SimpleRoutable.builder().name("Loja").pontos(pontos).build());
    }

    private List<Integer> ids(List<Ponto> pontos) {
        List<Integer> ids = new ArrayList<>();
        for (Ponto ponto : pontos) {
            ids.add(ponto.getId());
        }
        return ids;
    }

    @Test
    public void entradasSaoSaidasEEstacionamentos() {
        List<Routable> entradas = Mapa_.getInstance_(RuntimeEnvironment.getApplication()).obterEntradas();
        // Only points 1 and 8, the two of types 6 and 5, count as entrances, in graph order; the
        // floor comes back as text.
        assertEquals(2, entradas.size());
        assertEquals("Entrada", entradas.get(0).getName());
        assertEquals("Estacionamento", entradas.get(1).getName());
        assertEquals("2", entradas.get(1).getFloor());
    }

    @Test
    public void rotaNoMesmoAndarPegaOPontoMaisProximo() throws Exception {
        // Doors 6 and 3 are given. Door 3 is 20 away via 1-2-3, while door 6 is 30 away via
        // 1-2-4-5-6, since the escalator points share coordinates. The 1-7-3 detour is about 104,
        // so the route is 1-2-3 and no second floor appears.
        LinkedHashMap<Long, List<Ponto>> rota = rota(entrada, 6, 3);
        assertEquals(Arrays.asList(1L), new ArrayList<>(rota.keySet()));
        // Point ids run from the destination to the origin.
        assertEquals(Arrays.asList(3, 2, 1), ids(rota.get(1L)));
    }

    @Test
    public void rotaEntreAndaresVaiDoDestinoAteAOrigem() throws Exception {
        // Only door 6 on floor 2 is given, so the route crosses floors, and floor 2's part comes
        // first because keys also run destination-first.
        LinkedHashMap<Long, List<Ponto>> rota = rota(entrada, 6);
        assertEquals(Arrays.asList(2L, 1L), new ArrayList<>(rota.keySet()));
        // The escalator pair splits the route: 5 ends floor 2's part and 4 starts floor 1's part.
        assertEquals(Arrays.asList(6, 5), ids(rota.get(2L)));
        assertEquals(Arrays.asList(4, 2, 1), ids(rota.get(1L)));
    }

    @Test
    public void origemIgualAoDestinoEPontoForaDoMapaSaoRecusados() {
        // 1 is the origin itself and 99 is no point of the graph; each must throw
        // TracarRotaException with its own message instead of returning a route.
        for (int destino : new int[]{1, 99}) {
            try {
                rota(entrada, destino);
                // fail() throws AssertionError, which the TracarRotaException catch does not take.
                fail();
            } catch (TracarRotaException e) {
                assertEquals(destino == 1 ? "A origem e o destino são o mesmo lugar." : "Loja não está no mapa.", e.getMessage());
            }
        }
    }
}
