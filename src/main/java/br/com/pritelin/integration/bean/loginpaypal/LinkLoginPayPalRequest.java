/*
 * Request value carrying a deviceId and a shopping string; code outside this package builds it
 * with the generated builder, because the only constructor is package-private.
 */
package br.com.pritelin.integration.bean.loginpaypal;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class LinkLoginPayPalRequest implements Serializable {

    @Getter
    @Setter
    private String deviceId;

    @Getter
    @Setter
    private String shopping;
}
