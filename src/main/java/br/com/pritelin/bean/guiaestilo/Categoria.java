package br.com.pritelin.bean.guiaestilo;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * Top level of the style guide (a root GuiaDeEstilo row) with its subcategories.
 */
@Getter
@Setter
@Builder
public class Categoria {

    private String id;
    private String nome;
    private List<Subcategoria> subcategorias;
}
