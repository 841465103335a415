package br.com.pritelin.integration.bean.conteudo;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Image of a content's HTML: the #IMG_n# tag it replaces, its Base64 data and its URL.
 */
@Getter
@Setter
public class ImagemBase64 implements Serializable {

    private String nome;
    private String img64;
    private String urlImg;
}
