/*
 * Serializable request holding only a shopping string; code outside this package gets instances
 * from the Lombok builder rather than the package-private constructor.
 */
package br.com.pritelin.integration.bean.menu;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ConfigMenuRequest implements Serializable {

    @Getter
    @Setter
    private String shopping;
}
