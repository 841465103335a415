/*
 * Subcategory node holding its themes; when it has none, getTemas makes the subcategory stand in
 * as its own level-0 theme.
 */
package br.com.pritelin.bean.guiaestilo;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class Subcategoria {

    private String id;
    private String nome;
    private List<Tema> temas;

    Subcategoria(String id, String nome, List<Tema> temas) {
        this.id = id;
        this.nome = nome;
        this.temas = temas;
    }

    public List<Tema> getTemas() {
        if (temas.isEmpty()) {
            temas.add(Tema.builder()
                    .id(this.id)
                    .nome(this.nome)
                    .nivel(0)
                    .build());
        }
        return temas;
    }
}
