/*
 * Holds one session's data, horario, nomeLocal, tipoLegenda, tipoSessao and url as strings,
 * persisted through DatabaseRecord. Filme queries these rows by FOREIGN_KEY, data and horario.
 */
package br.com.pritelin.bean.cinema;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;

public class Sessao extends DatabaseRecord<Sessao> implements Serializable {
    private String data;

    private String horario;

    private String nomeLocal;

    private String tipoLegenda;

    private String tipoSessao;

    private String url;

    public void setData(String data) {
        this.data = data;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public void setNomeLocal(String nomeLocal) {
        this.nomeLocal = nomeLocal;
    }

    public void setTipoLegenda(String tipoLegenda) {
        this.tipoLegenda = tipoLegenda;
    }

    public void setTipoSessao(String tipoSessao) {
        this.tipoSessao = tipoSessao;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public String getHorario() {
        return horario;
    }

    public String getNomeLocal() {
        return nomeLocal;
    }

    public String getTipoLegenda() {
        return tipoLegenda;
    }

    public String getTipoSessao() {
        return tipoSessao;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Joins data and horario with one space, the same "date time" shape that
     * Filme.listSessoesAvailables splits apart again; a null part appears as the text "null".
     */
    public String getDataComplete() {
        return data + " " + horario;
    }
}
