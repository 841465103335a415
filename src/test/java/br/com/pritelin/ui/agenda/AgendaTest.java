/*
 * Checks the events section. It loads the first page of the list, opens an event's detail screen,
 * and reads the calendar intent sent by its schedule button. Secao prepares the sync and a user,
 * hosts the fragment, and skips tutorial screens when reading started intents.
 */
package br.com.pritelin.ui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.host.Esperar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    @Test
    public void agendaPaginaEAbreDetalheQueAgenda() throws Exception {
        Secao.preparar();
        AgendaFragment f = Secao.abrir(AgendaFragment_.class);
        Esperar.ate(() -> f.listAgenda.getAdapter() != null);
        AgendaAdapter adapter = (AgendaAdapter) f.listAgenda.getAdapter();
        // the stand-in has two running events (theatre shows aside); the next page comes back empty
        assertEquals(2, adapter.getDataCount());
        // Gives the ListView a 480x800 size so that a layout pass runs. The wait then checks that
        // getCount is still the two events after that pass.
        f.listAgenda.layout(0, 0, 480, 800);
        Esperar.ate(() -> adapter.getCount() == 2);
        assertEquals("Feira de artesanato", adapter.getItem(0).getTitulo());

        // A click with no view, where position and id are both 0, opens the first event.
        f.listAgenda.performItemClick(null, 0, 0);
        AgendaDetalhesActivity detalhe = Secao.proxima(AgendaDetalhesActivity_.class);
        Esperar.ate(() -> detalhe.agendar.getVisibility() == View.VISIBLE);
        assertTrue(detalhe.conteudo.getHtml().contains("expositores"));
        detalhe.agendar.performClick();
        // proximoIntent is used rather than proxima, because the calendar intent is only read and
        // no activity is built from it.
        Intent calendario = Secao.proximoIntent();
        assertEquals(Intent.ACTION_EDIT, calendario.getAction());
        // The TITLE extra carries the description sentence, not the list title "Feira de
        // artesanato".
        assertEquals("Peças de artesãos da região na praça central.", calendario.getStringExtra(CalendarContract.Events.TITLE));
        Conteudo c = detalhe.conteudo;
        // The end-time extra is dataFinal in milliseconds, and the start is not after the end.
        assertEquals(c.getDataFinal().getTime(), calendario.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertFalse(c.getDataInicial().after(c.getDataFinal()));
    }
}
