package br.com.pritelin.mapa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A node of the mall's route graph, read from the map JSON (see {@link Mapa}).
 */
@Setter
@Getter
public class Ponto implements Serializable {

    private int id;
    private Long andar;
    private Coordenada coordenadas;
    private Tipo tipo;
    /** Name of an entrance; other points leave it empty. */
    private String nome;
    private String nomePiso;
    @SerializedName("vizinhos")
    private List<Integer> idsVizinhos;
    /** Links built from idsVizinhos once every point is read; Gson skips transient fields. */
    private transient List<Vizinho> vizinhos = new ArrayList<>();
    private boolean visitado;
}
