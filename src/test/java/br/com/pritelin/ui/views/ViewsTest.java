/*
 * Robolectric tests of the videos section. The first test reads the header built from the first
 * video and checks that sharing wraps the video's watch link in a chooser. It then builds the
 * detail activity directly from its generated intent builder with content id 10 and checks that
 * the activity finishes after launching a player with the video id. The second test strips every
 * VIEWS-typed item from the stub data and checks that the list never gets an adapter; Dados.reset
 * in finally restores the shared data for later tests.
 */
package br.com.pritelin.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.agenda.Secao;

import com.google.gson.JsonElement;

import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Dados;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void videoEmDestaqueCompartilhaEDetalheAbreOPlayer() throws Exception {
        Secao.preparar();
        ViewsFragment f = Secao.abrir(ViewsFragment_.class);
        // Waiting for the adapter makes sure the load has finished before the header text is read.
        Esperar.ate(() -> f.listViews.getAdapter() != null);
        // the first video is the header
        assertEquals("Bastidores do desfile", ((TextView) f.getView().findViewById(R.id.titulo)).getText().toString());
        f.getView().findViewById(R.id.compartilhar).performClick();
        // The shared link sits in the send intent wrapped inside the chooser's EXTRA_INTENT.
        Intent envio = Secao.proximoIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.youtube.com/watch?v=aqz-KE-bpKQ", envio.getStringExtra(Intent.EXTRA_TEXT));

        // the detail a notification or a favourite opens plays the video and closes
        Intent intent = ViewsDetalhes_.intent(RuntimeEnvironment.getApplication()).idConteudo(10L).get();
        ViewsDetalhes detalhe = Robolectric.buildActivity(ViewsDetalhes_.class, intent).setup().get();
        // The detail activity finishes itself, so waiting on isFinishing marks the point by which
        // its player intent has been started.
        Esperar.ate(detalhe::isFinishing);
        assertEquals("aqz-KE-bpKQ", Secao.proximoIntent().getStringExtra("video_id"));
    }

    @Test
    public void semVideosATelaFicaVazia() throws Exception {
        Secao.preparar();
        // Removing through the iterator edits the stub server's content list in place, which is
        // why the finally block must restore it.
        Iterator<JsonElement> conteudos = Dados.get().lista("conteudos").iterator();
        while (conteudos.hasNext()) {
            if ("VIEWS".equals(conteudos.next().getAsJsonObject().get("tipoConteudo").getAsString())) {
                conteudos.remove();
            }
        }
        try {
            ViewsFragment f = Secao.abrir(ViewsFragment_.class);
            // The hidden progress bar marks the end of loading, so a null adapter at that point
            // means no list was built, not that loading is still running.
            Esperar.ate(() -> f.progressBar.getVisibility() == View.GONE);
            assertNull(f.listViews.getAdapter());
        } finally {
            Dados.reset();
        }
    }
}
