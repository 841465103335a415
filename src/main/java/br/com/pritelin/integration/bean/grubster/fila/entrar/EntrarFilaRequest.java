/*
 * Carries the data to join a store's queue; fields the builder leaves unset stay null, and
 * atendimentoEspecial stays false.
 */
package br.com.pritelin.integration.bean.grubster.fila.entrar;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class EntrarFilaRequest {

    private Long idLoja;
    private String shopping;
    private String email;
    private String telefone;
    private Integer qtdePessoas;
    private boolean atendimentoEspecial;
    /**
     * Gson reads and writes this field under the key email_notificacao.
     */
    @SerializedName(value = "email_notificacao")
    private String emailNotificacao;

}
