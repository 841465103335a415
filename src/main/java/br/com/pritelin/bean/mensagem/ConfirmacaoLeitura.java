/*
 * A persisted read receipt that holds only a notification id. Lombok generates its getters,
 * setters, no-arg and all-args constructors, and a builder.
 */
package br.com.pritelin.bean.mensagem;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ConfirmacaoLeitura extends DatabaseRecord<ConfirmacaoLeitura> implements Serializable {

    private String idNotificacao;
}
