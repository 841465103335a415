package br.com.pritelin.bean.cinema;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Film details stored beside the film: genre and age rating.
 */
@Getter
@Setter
public class Ficha extends DatabaseRecord<Ficha> implements Serializable {

    private String genero;
    private String classificacao;
}
