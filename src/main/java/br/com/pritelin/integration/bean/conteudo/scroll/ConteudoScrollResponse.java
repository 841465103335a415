package br.com.pritelin.integration.bean.conteudo.scroll;

import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.integration.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Classe de resposta da chamada de serviço de scroll de conteúdo.
 */
@Getter
@Setter
public class ConteudoScrollResponse extends BaseResponse implements Serializable {

    /**
     * Holds a list of items despite the singular name, and stays null if the JSON omits it.
     */
    private List<Conteudo> conteudo;
}
