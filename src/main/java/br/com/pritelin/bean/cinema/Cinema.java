/*
 * Holds a cinema's nomeCinema, persisted through DatabaseRecord, and a list of films kept only in
 * memory.
 */
package br.com.pritelin.bean.cinema;

import br.com.pritelin.toolbox.DatabaseRecord;

import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class Cinema extends DatabaseRecord<Cinema> implements Serializable {
    @Ignore
    private List<Filme> filmes;

    private String nomeCinema;

    public void setFilmes(List<Filme> filmes) {
        this.filmes = filmes;
    }

    public void setNomeCinema(String nomeCinema) {
        this.nomeCinema = nomeCinema;
    }

    public String getNomeCinema() {
        return nomeCinema;
    }

    public List<Filme> getFilmes() {
        return filmes;
    }
}
