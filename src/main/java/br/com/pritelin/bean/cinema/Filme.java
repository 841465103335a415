/*
 * A film record persisted through DatabaseRecord, holding its ficha, image strings, nomeFilme,
 * sinopse, urlIngresso and vip flag. Its Sessao rows are not a stored column: getSessoes loads and
 * caches them, while listSessoesAvailables filters them by date and, optionally, by time.
 */
package br.com.pritelin.bean.cinema;

import br.com.pritelin.toolbox.DatabaseRecord;

import com.orm.dsl.Ignore;
import com.orm.query.Select;

import java.io.Serializable;
import java.util.List;

public class Filme extends DatabaseRecord<Filme> implements Serializable {
    private Ficha ficha;

    private long idFilme;

    private String imagem;
    private String imagem64;

    private String nomeFilme;

    @Ignore
    private List<Sessao> sessoes;

    private String sinopse;

    private String urlIngresso;

    private boolean vip;

    public void setFicha(Ficha ficha) {
        this.ficha = ficha;
    }

    public void setIdFilme(long idFilme) {
        this.idFilme = idFilme;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public void setImagem64(String imagem64) {
        this.imagem64 = imagem64;
    }

    public void setNomeFilme(String nomeFilme) {
        this.nomeFilme = nomeFilme;
    }

    public void setSessoes(List<Sessao> sessoes) {
        this.sessoes = sessoes;
    }

    public void setSinopse(String sinopse) {
        this.sinopse = sinopse;
    }

    public void setUrlIngresso(String urlIngresso) {
        this.urlIngresso = urlIngresso;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public long getIdFilme() {
        return idFilme;
    }

    public String getNomeFilme() {
        return nomeFilme;
    }

    public String getImagem() {
        return imagem;
    }

    public String getImagem64() {
        return imagem64;
    }

    public String getSinopse() {
        return sinopse;
    }

    public Ficha getFicha() {
        return ficha;
    }

    public String getUrlIngresso() {
        return urlIngresso;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * Loads the sessions on the first call once the record has an id, through
     * DatabaseRecord.obterRelacionados with the relation name "sessoes", and keeps the list for
     * later calls. With no id and nothing set, it returns null.
     */
    public List<Sessao> getSessoes() {
        if(sessoes == null && id != null)
            sessoes = DatabaseRecord.obterRelacionados(Sessao.class, "sessoes", id, this.getClass());

        return sessoes;
    }

    // data is either "date" or "date time"; with a time only later sessions are listed
    public List<Sessao> listSessoesAvailables(String data) {
        // For an input like "A B C", the space test adds the horario clause, binding "A" to data
        // and "B C" (everything after the first space) to horario. For "A", only data is bound. A
        // null argument returns null without querying.
        return data != null ? Select.from(Sessao.class).where(String.format(
                "FOREIGN_KEY = %d and data = ?" + (data.contains(" ") ? " and horario > ?" : ""), id),
                data.contains(" ")
                        ? new String[]{data.split(" ")[0], data.substring(data.indexOf(" ") + 1)}
                        : new String[]{data.split(" ")[0]}).list() : null;
    }
}
