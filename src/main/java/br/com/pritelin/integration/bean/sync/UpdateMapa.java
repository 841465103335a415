/*
 * Read-only map update data: a raw json string plus two UpdateLoja groups, one under lojas and one
 * under servicos. Each group holds DadosLoja entries, and each entry has an id, an alimentacao
 * flag and a list of integer pontos.
 */
package br.com.pritelin.integration.bean.sync;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

@Getter
public class UpdateMapa implements Serializable {

    private String json;
    private UpdateLoja lojas;
    private UpdateLoja servicos;

    /**
     * Non-static inner class, so each instance is tied to an enclosing UpdateMapa. Its fields are
     * package-private and have getters only.
     */
    public class UpdateLoja {
        List<DadosLoja> itens;
        Integer total;

        public List<DadosLoja> getItens() {
            return itens;
        }

        public Integer getTotal() {
            return total;
        }
    }

    public class DadosLoja {
        boolean alimentacao;
        Long id;
        List<Integer> pontos;

        public Long getId() {
            return id;
        }

        public boolean isAlimentacao() {
            return alimentacao;
        }

        public List<Integer> getPontos() {
            return pontos;
        }
    }
}
