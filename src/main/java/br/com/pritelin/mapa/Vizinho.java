/*
 * Ponto subclass that also carries a second Ponto and a distancia value.
 */
package br.com.pritelin.mapa;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class Vizinho extends Ponto implements Serializable {

    private Double distancia;
    private Ponto ponto;

}
