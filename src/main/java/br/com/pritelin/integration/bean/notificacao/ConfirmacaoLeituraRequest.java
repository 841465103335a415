/*
 * Serializable request with shopping, deviceId and idNotificacao strings. It holds the same two
 * fields as NotificacaoRequest plus idNotificacao, and is created through the builder because the
 * constructor is package-private.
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
public class ConfirmacaoLeituraRequest implements Serializable {

    @Setter
    @Getter
    private String shopping;

    @Setter
    @Getter
    private String deviceId;

    @Setter
    @Getter
    private String idNotificacao;

}
