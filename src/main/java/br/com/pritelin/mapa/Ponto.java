package br.com.pritelin.mapa;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A node of the mall's route graph.
 */
@Setter
@Getter
public class Ponto implements Serializable {

    private Coordenada coordenadas;
    private boolean visitado;
}
