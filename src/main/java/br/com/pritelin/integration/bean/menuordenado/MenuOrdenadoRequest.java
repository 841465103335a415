/*
 * Same single-field shape as ConfigMenuRequest: a serializable shopping string, made through the
 * generated builder because the all-args constructor is package-scoped.
 */
package br.com.pritelin.integration.bean.menuordenado;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class MenuOrdenadoRequest implements Serializable {

        @Getter
        @Setter
        private String shopping;
    }
