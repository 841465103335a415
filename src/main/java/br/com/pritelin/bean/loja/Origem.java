/*
 * Store origin, with each constant carrying a fixed integer code: INTERNACIONAL 0 and NACIONAL 1.
 */
package br.com.pritelin.bean.loja;

public enum Origem {
    INTERNACIONAL(0), NACIONAL(1);

    private int origem;

    Origem(int origem) {
        this.origem = origem;
    }

    public int getOrigem() {
        return origem;
    }

}
