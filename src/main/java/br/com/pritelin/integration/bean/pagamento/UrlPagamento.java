/*
 * Serializable pair of status and url Strings, created through the generated builder because the
 * all-args constructor is package-private.
 */
package br.com.pritelin.integration.bean.pagamento;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class UrlPagamento implements Serializable {

    @Getter
    @Setter
    private String status;

    @Getter
    @Setter
    private String url;

}
