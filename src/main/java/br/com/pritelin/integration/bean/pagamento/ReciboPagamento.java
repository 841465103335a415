/*
 * Serializable payment receipt of thirteen String fields covering times, card, control, CPF, RPS
 * and serial numbers, period and amounts, with no parsing or validation.
 */
package br.com.pritelin.integration.bean.pagamento;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * The all-args constructor takes the fields in declaration order, so reordering them changes its
 * parameters for callers in this package; builder calls by name are unaffected.
 */
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ReciboPagamento implements Serializable {


    @Setter
    @Getter
    private String dtHoraEntrada;

    @Setter
    @Getter
    private String dtHoraPgto;

    @Setter
    @Getter
    private String dtHoraRecibo;

    @Setter
    @Getter
    private String dtHoraSaidaAte;

    @Setter
    @Getter
    private String numCartao;

    @Setter
    @Getter
    private String numControle;

    @Setter
    @Getter
    private String numCpf;

    @Setter
    @Getter
    private String numRps;

    @Setter
    @Getter
    private String numSerie;

    @Setter
    @Getter
    private String periodoTotal;

    @Setter
    @Getter
    private String valorComDesconto;

    @Setter
    @Getter
    private String valorSemDesconto;

    /**
     * Shares the idPagamento name with DadosPagamento, which can link a receipt to its payment
     * data.
     */
    @Setter
    @Getter
    private String idPagamento;
}
