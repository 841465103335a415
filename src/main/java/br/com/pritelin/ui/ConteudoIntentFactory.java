/*
 * Maps a content id and its type to an Intent for the matching detail screen, using the generated
 * intent builders of those activities. Most screens receive a Conteudo holding just the id and,
 * for some, the type; the Views screen gets only the id.
 */
package br.com.pritelin.ui;

import android.content.Context;
import android.content.Intent;

import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.ui.agenda.AgendaDetalhesActivity_;
import br.com.pritelin.ui.guiaestilo.GuiaDeEstiloDetalhesActivity_;
import br.com.pritelin.ui.tendencias.TendenciasDetalhesActivity_;
import br.com.pritelin.ui.views.ViewsDetalhes_;

public class ConteudoIntentFactory {

    /**
     * Every TENDENCIAS type and PERSONAL_SHOPPER open the same trends screen, and the shopper case
     * differs only by a fixed title. A type without a case returns null, and a null type throws
     * NullPointerException at the switch.
     */
    public static Intent criarIntentConteudo(Context context, Long idConteudo, TipoConteudo tipoConteudo){
        Intent intent = null;
        switch (tipoConteudo){
            case EVENTOS: {
                // Events carry no type in their Conteudo, unlike the other builder-based cases.
                intent = AgendaDetalhesActivity_.intent(context).conteudo(Conteudo.builder().idConteudo(idConteudo).build()).get();
                break;
            }
            case GUIA_ESTILO:{
                intent = GuiaDeEstiloDetalhesActivity_.intent(context).conteudo(Conteudo.builder().idConteudo(idConteudo).tipoConteudo(TipoConteudo.GUIA_ESTILO).build()).get();
                break;
            }
            case VIEWS: {
                intent = ViewsDetalhes_.intent(context).idConteudo(idConteudo).get();
                break;
            }
            case PERSONAL_SHOPPER:{
                intent = TendenciasDetalhesActivity_.intent(context).conteudo(Conteudo.builder().idConteudo(idConteudo).tipoConteudo(tipoConteudo).build()).titulo("PERSONAL SHOPPER").get();
                break;
            }
            case TENDENCIAS:
            case TENDENCIAS_BELEZA:
            case TENDENCIAS_CINEMA:
            case TENDENCIAS_PRITELIN_ENTREVISTA:
            case TENDENCIAS_FEMININO:
            case TENDENCIAS_JOVEM:
            case TENDENCIAS_KIDS:
            case TENDENCIAS_LIFESTYLE:
            case TENDENCIAS_MASCULINO:
            case TENDENCIAS_MODA:
            case TENDENCIAS_VITRINE:
            case TENDENCIAS_MULHER:
            case TENDENCIAS_VITRINE_KIDS:
            case TENDENCIAS_VIAGENS:
            case TENDENCIAS_YES_WEDDING:
            case TENDENCIAS_TECH:{
                intent = TendenciasDetalhesActivity_.intent(context).conteudo(Conteudo.builder().idConteudo(idConteudo).tipoConteudo(tipoConteudo).build()).get();
                break;
            }
        }
        return intent;
    }
}
