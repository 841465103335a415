package br.com.pritelin.integration.bean.conteudo.scroll;

import br.com.pritelin.bean.conteudo.TipoConteudo;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * Classe de requisição para a chamada de serviço de scroll de conteúdo.
 */
@Getter
@Setter
@Builder
public class ConteudoScrollRequest implements Serializable {

    private String shopping;
    private TipoConteudo tipo;
    /**
     * Boxed Integer, so the builder leaves it null when no index is given.
     */
    private Integer indice;
}
