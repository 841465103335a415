/*
 * Bundles version, language, platform and shopping strings for an update request, with a
 * Lombok-generated builder and accessors.
 */
package br.com.pritelin.integration.bean.atualizacao;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class AtualizacaoRequest implements Serializable {

    private String versao;
    private String idioma;
    private String plataforma;
    private String shopping;
}
