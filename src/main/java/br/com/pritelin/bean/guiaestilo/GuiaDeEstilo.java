/*
 * Builds the style-guide tree from flat, self-referencing rows in which each row names its parent
 * through idPai, and rows with an empty idPai are the top-level categories. obterGuiaEstilo starts
 * the walk, obterCategorias turns each root into a Categoria, and obterSubcategorias loads each
 * category's children. obterTemas then recurses through every deeper level with a depth counter.
 * Each node runs its own query, so the number of queries grows with the number of rows.
 */
package br.com.pritelin.bean.guiaestilo;

import br.com.pritelin.toolbox.DatabaseRecord;

import com.google.gson.annotations.SerializedName;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Transformer;

@NoArgsConstructor
@Getter
@Setter
public class GuiaDeEstilo extends DatabaseRecord<GuiaDeEstilo> implements Serializable {

    /**
     * Gson reads and writes this field as "id", and child rows store this same value in their
     * idPai.
     */
    @SerializedName("id")
    private String idGuiaEstilo;
    private String idPai;
    private String nome;

    public static List<Categoria> obterGuiaEstilo() {
        return new ArrayList<>(obterCategorias());
    }

    private static Collection<Categoria> obterCategorias() {

        // Only rows whose idPai equals the empty string count as roots.
        List<GuiaDeEstilo> listGuiaEstilo = Select.from(GuiaDeEstilo.class)
                .where(Condition.prop("id_pai").eq(""))
                .list();

        return CollectionUtils.collect(listGuiaEstilo, new Transformer<GuiaDeEstilo, Categoria>() {
            @Override
            public Categoria transform(GuiaDeEstilo guiaDeEstilo) {
                return Categoria.builder()
                        .id(guiaDeEstilo.getIdGuiaEstilo())
                        .nome(guiaDeEstilo.getNome())
                        .subcategorias(new ArrayList<>(obterSubcategorias(guiaDeEstilo.getIdGuiaEstilo())))
                        .build();
            }
        });
    }

    private static Collection<Subcategoria> obterSubcategorias(String idCategoria) {

        List<GuiaDeEstilo> subcategorias = Select.from(GuiaDeEstilo.class)
                .where(Condition.prop("id_pai").eq(idCategoria))
                .list();

        // emptyIfNull turns a null query result into an empty subcategory list instead of failing.
        return CollectionUtils.collect(CollectionUtils.emptyIfNull(subcategorias), new Transformer<GuiaDeEstilo, Subcategoria>() {
            @Override
            public Subcategoria transform(GuiaDeEstilo guiaDeEstilo) {
                return Subcategoria.builder()
                        .id(guiaDeEstilo.getIdGuiaEstilo())
                        .nome(guiaDeEstilo.getNome())
                        .temas(new ArrayList<>(obterTemas(guiaDeEstilo.getIdGuiaEstilo(), 0)))
                        .build();
            }
        });
    }

    /**
     * Themes directly under a subcategory get nivel 0, and each recursive call passes nivel + 1,
     * so a theme two levels down gets 1. The recursion stops at rows that have no children.
     */
    private static Collection<Tema> obterTemas(String idSubcategoria, int nivel) {

        List<GuiaDeEstilo> temas = Select.from(GuiaDeEstilo.class)
                .where(Condition.prop("id_pai").eq(idSubcategoria))
                .list();

        return CollectionUtils.collect(CollectionUtils.emptyIfNull(temas), new Transformer<GuiaDeEstilo, Tema>() {
            @Override
            public Tema transform(GuiaDeEstilo guiaDeEstilo) {
                return Tema.builder()
                        .id(guiaDeEstilo.getIdGuiaEstilo())
                        .nome(guiaDeEstilo.getNome())
                        .nivel(nivel)
                        .subtemas(new ArrayList<>(obterTemas(guiaDeEstilo.getIdGuiaEstilo(), nivel + 1)))
                        .build();
            }
        });
    }
}
