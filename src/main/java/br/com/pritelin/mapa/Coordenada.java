package br.com.pritelin.mapa;

import java.io.Serializable;

/**
 * Position of a route point on its floor's map image.
 */
public class Coordenada implements Serializable {
    public float x;
    public float y;

    public Coordenada(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
