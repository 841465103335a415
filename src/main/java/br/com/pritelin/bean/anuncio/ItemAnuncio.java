/*
 * Persistable record with an image and a date range from dataInicial to dataFinal, which
 * isBetweenDate checks a given date against.
 */
package br.com.pritelin.bean.anuncio;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.util.Date;

public class ItemAnuncio extends DatabaseRecord<ItemAnuncio> {

    private Date dataFinal;

    private Date dataInicial;

    private String imagem;

    public void setDataFinal(Date dataFinal) {
        this.dataFinal = dataFinal;
    }

    public void setDataInicial(Date dataInicial) {
        this.dataInicial = dataInicial;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public Date getDataFinal() {
        return dataFinal;
    }

    public Date getDataInicial() {
        return dataInicial;
    }

    public String getImagem() {
        return imagem;
    }

    /**
     * Validar se está dentro do intervalo de datas
     */
    public boolean isBetweenDate(Date date) {
        // Both bounds are exclusive, so a date equal to dataInicial or dataFinal gives false, and
        // a null date or bound throws NullPointerException.
        return (date.after(dataInicial) && date.before(dataFinal));
    }
}
