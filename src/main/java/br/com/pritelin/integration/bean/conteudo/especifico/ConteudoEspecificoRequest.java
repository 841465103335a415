package br.com.pritelin.integration.bean.conteudo.especifico;

import br.com.pritelin.bean.conteudo.TipoConteudo;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * Classe de requisição para a chamada de serviço de busca de conteúdo específico.
 */
@Builder
@Getter
@Setter
public class ConteudoEspecificoRequest implements Serializable {

    /**
     * Kept as a String here, while ResultadoBusca.getIdConteudo exposes its id as a Long.
     */
    private String idConteudo;
    private String link;
    private TipoConteudo tipo;
    private String idShopping;
}
