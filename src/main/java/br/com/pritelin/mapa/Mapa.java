package br.com.pritelin.mapa;

import android.content.Context;

import br.com.pritelin.R;
import br.com.pritelin.bean.IntegerDB;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;

/**
 * The mall's route graph and the shortest route between two places.
 * <p>
 * The graph arrives in the sync as one JSON document (each zip entry replaces the map):
 * <pre>
 * {"pontos": [
 *   {"id": 1, "andar": 1, "coordenadas": {"x": 120, "y": 40}, "tipo": 6,
 *    "nome": "Entrada Norte", "nomePiso": "Piso 1", "vizinhos": [2]},
 *   {"id": 2, "andar": 1, "coordenadas": {"x": 120, "y": 150}, "tipo": 0, "vizinhos": [1, 3]}
 * ]}
 * </pre>
 * id: the point id that stores and services list; andar: floor number (drawable "f" + andar);
 * coordenadas: pixels on that floor's image; tipo: {@link Tipo} id; vizinhos: ids of the points
 * reached directly from this one (a link written on either side runs both ways). Links cost their
 * straight-line length; a link between floors joins two points of tipo ESCADA, ESCADA_ROLANTE or
 * ELEVADOR and costs {@link #CUSTO_MUDANCA_ANDAR} more. Entrances are the points of tipo SAIDA
 * (street doors) and ESTACIONAMENTO (parking doors) that have a nome; points sharing a nome are
 * one entrance. createMap checks the document and keeps it in the app's files dir, where every
 * instance reads it lazily.
 */
@EBean
public class Mapa {

    static final String ARQUIVO = "mapa.json";
    static final double CUSTO_MUDANCA_ANDAR = 100;

    private static class Grafo {
        List<Ponto> pontos;
    }

    @RootContext
    Context context;

    private Map<Integer, Ponto> pontos;

    public void createMap(String json) throws IOException {
        Map<Integer, Ponto> novos = montarGrafo(json);
        File arquivo = new File(context.getFilesDir(), ARQUIVO);
        File temporario = new File(context.getFilesDir(), ARQUIVO + ".tmp");
        FileUtils.writeStringToFile(temporario, json, Charset.forName("UTF-8"));
        if (!temporario.renameTo(arquivo)) {
            throw new IOException("Não foi possível gravar o mapa");
        }
        pontos = novos;
    }

    public List<Routable> obterEntradas() {
        Map<String, SimpleRoutable> entradas = new LinkedHashMap<>();
        for (Ponto ponto : obterPontos().values()) {
            if ((ponto.getTipo() == Tipo.SAIDA || ponto.getTipo() == Tipo.ESTACIONAMENTO) && ponto.getNome() != null) {
                SimpleRoutable entrada = entradas.get(ponto.getNome());
                if (entrada == null) {
                    entrada = SimpleRoutable.builder().name(ponto.getNome()).floor(String.valueOf(ponto.getAndar()))
                            .nomePiso(ponto.getNomePiso()).pontos(new ArrayList<IntegerDB>()).build();
                    entradas.put(ponto.getNome(), entrada);
                }
                entrada.getPontos().add(new IntegerDB(ponto.getId()));
            }
        }
        return new ArrayList<Routable>(entradas.values());
    }

    /**
     * Shortest route from any point of origem to any point of destino, by floor. It is built
     * walking back from the destination: the first key is the destination's floor, the last the
     * origin's, and each floor's points run from the destination side to the origin side.
     */
    public LinkedHashMap<Long, List<Ponto>> obterRota(Routable origem, Routable destino) throws TracarRotaException {
        Map<Integer, Ponto> grafo = obterPontos();
        if (grafo.isEmpty()) {
            throw new TracarRotaException(context.getString(R.string.mapa_indisponivel));
        }
        Set<Ponto> inicios = pontosConhecidos(grafo, origem);
        Set<Ponto> fins = pontosConhecidos(grafo, destino);
        if (CollectionUtils.containsAny(inicios, fins)) {
            throw new TracarRotaException(context.getString(R.string.mapa_origem_igual_destino));
        }

        // Dijkstra from every origin point at once; the first destination point settled closes
        // the best pair.
        Map<Ponto, Double> distancias = new HashMap<>();
        Map<Ponto, Ponto> anteriores = new HashMap<>();
        PriorityQueue<Map.Entry<Ponto, Double>> fila = new PriorityQueue<>(11, new Comparator<Map.Entry<Ponto, Double>>() {
            @Override
            public int compare(Map.Entry<Ponto, Double> a, Map.Entry<Ponto, Double> b) {
                return a.getValue().compareTo(b.getValue());
            }
        });
        for (Ponto ponto : grafo.values()) {
            ponto.setVisitado(false);
        }
        for (Ponto inicio : inicios) {
            distancias.put(inicio, 0d);
            fila.add(new AbstractMap.SimpleEntry<>(inicio, 0d));
        }
        Ponto chegada = null;
        while (!fila.isEmpty() && chegada == null) {
            Ponto atual = fila.poll().getKey();
            if (atual.isVisitado()) {
                continue;
            }
            atual.setVisitado(true);
            if (fins.contains(atual)) {
                chegada = atual;
            }
            for (Vizinho vizinho : atual.getVizinhos()) {
                Ponto proximo = vizinho.getPonto();
                double distancia = distancias.get(atual) + vizinho.getDistancia();
                if (!proximo.isVisitado() && (!distancias.containsKey(proximo) || distancia < distancias.get(proximo))) {
                    distancias.put(proximo, distancia);
                    anteriores.put(proximo, atual);
                    fila.add(new AbstractMap.SimpleEntry<>(proximo, distancia));
                }
            }
        }
        if (chegada == null) {
            throw new TracarRotaException(context.getString(R.string.mapa_sem_caminho, origem.getName(), destino.getName()));
        }

        LinkedHashMap<Long, List<Ponto>> caminho = new LinkedHashMap<>();
        for (Ponto ponto = chegada; ponto != null; ponto = anteriores.get(ponto)) {
            if (!caminho.containsKey(ponto.getAndar())) {
                caminho.put(ponto.getAndar(), new ArrayList<Ponto>());
            }
            caminho.get(ponto.getAndar()).add(ponto);
        }
        return caminho;
    }

    private Set<Ponto> pontosConhecidos(Map<Integer, Ponto> grafo, Routable routable) throws TracarRotaException {
        Set<Ponto> conhecidos = new HashSet<>();
        for (IntegerDB id : CollectionUtils.emptyIfNull(routable.getPontos())) {
            if (id != null && grafo.containsKey(id.value)) {
                conhecidos.add(grafo.get(id.value));
            }
        }
        if (conhecidos.isEmpty()) {
            throw new TracarRotaException(context.getString(R.string.mapa_ponto_desconhecido, routable.getName()));
        }
        return conhecidos;
    }

    private Map<Integer, Ponto> obterPontos() {
        if (pontos == null) {
            File arquivo = new File(context.getFilesDir(), ARQUIVO);
            try {
                pontos = arquivo.exists() ? montarGrafo(FileUtils.readFileToString(arquivo, Charset.forName("UTF-8")))
                        : new HashMap<Integer, Ponto>();
            } catch (IOException e) {
                pontos = new HashMap<>();
            }
        }
        return pontos;
    }

    private static Map<Integer, Ponto> montarGrafo(String json) throws IOException {
        Grafo grafo;
        try {
            grafo = new Gson().fromJson(json, Grafo.class);
        } catch (JsonParseException e) {
            throw new IOException("Mapa inválido", e);
        }
        if (grafo == null || grafo.pontos == null) {
            throw new IOException("Mapa sem pontos");
        }
        // File order is kept, so entrances are listed as the map lists them.
        Map<Integer, Ponto> pontos = new LinkedHashMap<>();
        for (Ponto ponto : grafo.pontos) {
            if (ponto.getAndar() == null || ponto.getCoordenadas() == null) {
                throw new IOException("Ponto " + ponto.getId() + " sem andar ou coordenadas");
            }
            pontos.put(ponto.getId(), ponto);
        }
        for (Ponto ponto : grafo.pontos) {
            for (Integer id : CollectionUtils.emptyIfNull(ponto.getIdsVizinhos())) {
                Ponto outro = pontos.get(id);
                if (outro == null) {
                    throw new IOException("Ponto " + ponto.getId() + " liga ao ponto desconhecido " + id);
                }
                double distancia = Math.hypot(ponto.getCoordenadas().x - outro.getCoordenadas().x,
                        ponto.getCoordenadas().y - outro.getCoordenadas().y);
                if (!ponto.getAndar().equals(outro.getAndar())) {
                    if (!mudaDeAndar(ponto) || !mudaDeAndar(outro)) {
                        throw new IOException("Pontos " + ponto.getId() + " e " + id + " mudam de andar fora de escada ou elevador");
                    }
                    distancia += CUSTO_MUDANCA_ANDAR;
                }
                ligar(ponto, outro, distancia);
                ligar(outro, ponto, distancia);
            }
        }
        return pontos;
    }

    private static boolean mudaDeAndar(Ponto ponto) {
        return ponto.getTipo() == Tipo.ESCADA || ponto.getTipo() == Tipo.ESCADA_ROLANTE || ponto.getTipo() == Tipo.ELEVADOR;
    }

    private static void ligar(Ponto de, Ponto para, double distancia) {
        for (Vizinho vizinho : de.getVizinhos()) {
            if (vizinho.getPonto() == para) {
                return;
            }
        }
        Vizinho vizinho = new Vizinho();
        vizinho.setPonto(para);
        vizinho.setDistancia(distancia);
        de.getVizinhos().add(vizinho);
    }
}
