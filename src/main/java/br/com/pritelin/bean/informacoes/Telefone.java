/*
 * A single phone entry holding a label and its number, read only through getters.
 */
package br.com.pritelin.bean.informacoes;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;

public class Telefone extends DatabaseRecord<Telefone> implements Serializable {

    private String descricao, numero;

    public String getDescricao() {
        return descricao;
    }

    public String getNumero() {
        return numero;
    }
}
