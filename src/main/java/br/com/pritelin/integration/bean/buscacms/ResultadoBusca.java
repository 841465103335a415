/*
 * Holds one CMS search hit; its getters replace a missing type with UNKNOWN and an unparsable id
 * with 0, and equality and ordering both use only the title.
 */
package br.com.pritelin.integration.bean.buscacms;

import android.util.Log;

import br.com.pritelin.bean.conteudo.TipoConteudo;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Classe que define um resultado da busca CMS.
 */
@Getter
@Setter
@EqualsAndHashCode(of = "titulo")
public class ResultadoBusca implements Serializable, Comparable {

    private String link;
    private String titulo;
    private String idConteudo;
    private TipoConteudo tipo;

    /**
     * Parses the stored id text, so "42" gives 42, while "abc" or a null id is logged and gives 0.
     */
    public Long getIdConteudo() {
        Long aux;
        try {
            aux = Long.valueOf(idConteudo);
        } catch (NumberFormatException e) {
            Log.e("Pritelin", e.getMessage() + " ");
            aux = 0L;
        }

        return aux;
    }

    public TipoConteudo getTipo() {
        return tipo == null ? TipoConteudo.UNKNOWN : tipo;
    }

    @Override
    public int compareTo(Object another) {
        return this.titulo.compareTo(((ResultadoBusca) another).getTitulo());
    }
}
