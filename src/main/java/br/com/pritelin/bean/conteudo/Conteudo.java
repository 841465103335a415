/*
 * Persistent content record with a type, headline image, title, description, date range, link and
 * video. The html text and its embedded images are held only in memory.
 */
package br.com.pritelin.bean.conteudo;

import br.com.pritelin.integration.bean.conteudo.ImagemBase64;
import br.com.pritelin.toolbox.DatabaseRecord;

import com.orm.dsl.Ignore;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@Builder
public class Conteudo extends DatabaseRecord<Conteudo> implements Serializable {
    private Long idConteudo;
    private TipoConteudo tipoConteudo;
    private String imgDestaque;
    private String titulo;
    private String descricao;
    private Date dataInicial;
    private Date dataFinal;
    private String urlConteudo;
    private String video;

    @Ignore
    private String html;

    @Ignore
    private List<ImagemBase64> imgsHtml;

    /**
     * Matches the id_conteudo column, which the ORM derives from idConteudo, and returns the first
     * matching row.
     */
    public static Conteudo findById(Long id) {
        return Select.from(Conteudo.class).where(Condition.prop("id_conteudo").eq(id)).first();
    }
}
