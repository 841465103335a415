package br.com.pritelin.bean.menuordenado;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;

/**
 * Sub-feature flag of a menu entry (for example the Adora store and category filters).
 */
public class Funcionalidades extends DatabaseRecord<Funcionalidades> implements Serializable {
    private int tipo;
    private boolean ativo;

    public int getTipo() {
        return tipo;
    }

    public boolean isAtivo() {
        return ativo;
    }
}
