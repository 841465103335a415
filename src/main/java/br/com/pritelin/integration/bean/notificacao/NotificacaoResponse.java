/*
 * Adds a list of Mensagem named notificacao to BaseResponse; it stays null until the setter
 * assigns it.
 */
package br.com.pritelin.integration.bean.notificacao;

import br.com.pritelin.bean.mensagem.Mensagem;
import br.com.pritelin.integration.bean.BaseResponse;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class NotificacaoResponse extends BaseResponse {

    @Setter
    @Getter
    private List<Mensagem> notificacao;
}
