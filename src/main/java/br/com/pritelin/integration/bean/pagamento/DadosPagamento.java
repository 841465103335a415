/*
 * Payment data as a serializable, builder-made value. Dates, durations and amounts are all kept as
 * plain Strings, so no format or numeric range is checked here.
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
public class DadosPagamento implements Serializable {

    @Getter
    @Setter
    private String dtHoraEntrada;

    @Getter
    @Setter
    private String dtHoraSaida;

    @Getter
    @Setter
    private String tempoPermanencia;

    @Getter
    @Setter
    private String cpfNota;

    @Getter
    @Setter
    private String idPagamento;

    @Getter
    @Setter
    private String valorComDesconto;

    @Getter
    @Setter
    private String valorSemDesconto;

    /**
     * This is the only primitive field, so a builder that never sets it yields false rather than
     * null.
     */
    @Getter
    @Setter
    private boolean flagTolerancia;

    @Getter
    @Setter
    private String dtHoraTolerancia;
}
