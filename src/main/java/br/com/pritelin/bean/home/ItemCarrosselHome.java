/*
 * A carousel entry shown on the home screen, persisted as a database record and serializable so it
 * can be passed whole between components. It pairs the content's id and type with the image, link
 * and title the carousel displays. The fields are plain values set and read through accessors,
 * with no checks on them.
 */
package br.com.pritelin.bean.home;

import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;

public class ItemCarrosselHome extends DatabaseRecord<ItemCarrosselHome> implements Serializable {

    private String idConteudo;
    private String img;
    private String link;
    private String titulo;
    /**
     * The content type is the enum imported from the conteudo package; it lives beside idConteudo
     * so the two together identify the content to open.
     */
    private TipoConteudo tipo;

    public void setIdConteudo(String idConteudo) {
        this.idConteudo = idConteudo;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTipo(TipoConteudo tipo) {
        this.tipo = tipo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getIdConteudo() {
        return idConteudo;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public String getTitulo() {
        return titulo;
    }

    public TipoConteudo getTipo() {
        return tipo;
    }
}
