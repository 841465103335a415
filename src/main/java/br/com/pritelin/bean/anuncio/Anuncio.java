/*
 * Persistable record that groups one AnuncioShopping and one AnuncioTendencias, each reached
 * through a plain getter and setter; it adds no logic of its own.
 */
package br.com.pritelin.bean.anuncio;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;

public class Anuncio extends DatabaseRecord<Anuncio> implements Serializable {

    private AnuncioShopping shopping;

    private AnuncioTendencias tendencias;

    public void setShopping(AnuncioShopping shopping) {
        this.shopping = shopping;
    }

    public void setTendencias(AnuncioTendencias tendencias) {
        this.tendencias = tendencias;
    }

    public AnuncioShopping getShopping() {
        return shopping;
    }

    public AnuncioTendencias getTendencias() {
        return tendencias;
    }
}
