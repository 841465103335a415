package br.com.pritelin.integration.bean.buscacms;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * Classe de requisição para a chamada de serviço de busca CMS.
 */
@Builder
@Getter
@Setter
public class BuscaCmsRequest implements Serializable {
    /**
     * Search text sent together with the shopping identifier when building a CMS search call.
     */
    private String texto;
    private String shopping;
}
