/*
 * Request holding only the shopping whose filter options are wanted, built with the Lombok builder
 * and marked Serializable.
 */
package br.com.pritelin.integration.bean.adora.filtros;

import java.io.Serializable;

import lombok.Builder;

public class FiltrosRequest implements Serializable {

    private String shopping;

    @Builder
    FiltrosRequest(String shopping) {
        this.shopping = shopping;
    }

    public void setShopping(String shopping) {
        this.shopping = shopping;
    }

    public String getShopping() {
        return shopping;
    }
}
