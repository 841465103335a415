/*
 * A persisted, serializable inbox message that Lombok gives getters and setters. It carries its
 * channel, date, text, links, images, HTML variants and video URL.
 */
package br.com.pritelin.bean.mensagem;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Mensagem extends DatabaseRecord<Mensagem> implements Serializable {

    private String idNotificacao;
    private String tipoConteudo;

    private Canal canal;
    private Date data;

    private String link;
    private String mensagem;
    private String linkExterno;
    private String html;
    private String img;
    private String imgHtml;
    private String titulo;
    private String urlVideo;
    private String dataHtml;
    private String dataExpiracao;
    /**
     * Every new message starts unread until lida is set.
     */
    private boolean lida = false;

    public Mensagem() {
    }

}
