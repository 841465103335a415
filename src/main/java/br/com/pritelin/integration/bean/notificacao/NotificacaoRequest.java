/*
 * Serializable request pairing a shopping string with a deviceId. Code outside this package must
 * use the Lombok builder, since the all-args constructor is package-private.
 */
package br.com.pritelin.integration.bean.notificacao;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class NotificacaoRequest implements Serializable {

    @Getter
    @Setter
    private String shopping;

    @Getter
    @Setter
    private String deviceId;
}
