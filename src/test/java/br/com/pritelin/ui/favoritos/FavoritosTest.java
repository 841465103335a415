/*
 * Saves two favorited contents straight to local storage and opens the favorites list. It then
 * checks that tapping the style-guide row starts its details screen, and that deleting the other
 * row removes it from storage and from the adapter.
 */
package br.com.pritelin.ui.favoritos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.agenda.Secao;
import br.com.pritelin.ui.guiaestilo.GuiaDeEstiloDetalhesActivity_;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

    /**
     * Both dates are set to now because the builder is given no other dates;
     * Conteudo.findById(50L) later finds the row by the same id passed here.
     */
    private static void favoritar(long id, TipoConteudo tipo, String titulo) {
        Conteudo.builder().idConteudo(id).tipoConteudo(tipo).titulo(titulo).dataInicial(new Date()).dataFinal(new Date()).build().save();
    }

    @Test
    public void listaAbreEExclui() throws Exception {
        Secao.preparar();
        favoritar(50L, TipoConteudo.TENDENCIAS_BELEZA, "Pele iluminada");
        favoritar(31L, TipoConteudo.GUIA_ESTILO, "Clássico para o trabalho");
        FavoritosFragment f = Secao.abrir(FavoritosFragment_.class);
        // The list fills after the fragment opens, so the test waits for both rows instead of
        // reading the children at once.
        Esperar.ate(() -> f.listFavoritos.getChildCount() == 2);

        // Child 1 is taken to be the style-guide entry, as the started intent asserted below
        // confirms.
        f.listFavoritos.getChildAt(1).findViewById(R.id.front).performClick();
        Intent abrir = Secao.proximoIntent();
        assertEquals(GuiaDeEstiloDetalhesActivity_.class.getName(), abrir.getComponent().getClassName());

        // Child 0 holds the beauty-trend entry with id 50, so after this click only the
        // style-guide entry should remain.
        f.listFavoritos.getChildAt(0).findViewById(R.id.excluir).performClick();
        Esperar.ate(() -> f.listFavoritos.getAdapter().getCount() == 1);
        assertNull(Conteudo.findById(50L));
        assertEquals("Clássico para o trabalho", ((Conteudo) f.listFavoritos.getAdapter().getItem(0)).getTitulo());
    }
}
