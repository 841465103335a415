/*
 * Carries the single content item returned by the specific-content lookup, alongside the fields
 * inherited from the base response.
 */
package br.com.pritelin.integration.bean.conteudo.especifico;

import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.integration.bean.BaseResponse;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConteudoEspecificoResponse extends BaseResponse implements Serializable {

    private Conteudo conteudo;
}
