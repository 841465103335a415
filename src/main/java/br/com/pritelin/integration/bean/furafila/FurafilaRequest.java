package br.com.pritelin.integration.bean.furafila;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * Classe de requisição para a chamada de serviço do furafila.
 */
@Builder
@Getter
@Setter
public class FurafilaRequest implements Serializable {

    /**
     * Both values travel together in the furafila request built through the builder.
     */
    private String cpf;
    private String tokenSDK;
}
