/*
 * Opens the events fragment and then the custom theater fragment through the Secao helper, and
 * checks the URL that each one's web view loaded last.
 */
package br.com.pritelin.ui.eventos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import br.com.pritelin.ui.agenda.Secao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventosTest {

    @Test
    public void paginasDoEventoEDoTeatroCustomizados() throws Exception {
        // Runs before either fragment is opened, and both lookups below rely on what it sets up.
        Secao.preparar();
        EventosFragment evento = Secao.abrir(EventosFragment_.class);
        assertEquals("https://eventos.shopping.example/inverno", shadowOf(evento.evento).getLastLoadedUrl());
        TeatroCustomizadoFragment teatro = Secao.abrir(TeatroCustomizadoFragment_.class);
        assertEquals("https://teatro.shopping.example", shadowOf(teatro.evento).getLastLoadedUrl());
    }
}
