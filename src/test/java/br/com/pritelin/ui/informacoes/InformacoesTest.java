/*
 * Checks, under Robolectric and after a sync, what the information fragment shows and starts. It
 * covers the mall address, the second rows of the store and food-court hours lists, and the phones
 * list shown in place of the single phone button. It also checks the two intents the fragment
 * starts: a tel: dial for the tapped phone and a maps address for the route. Each
 * getNextStartedActivity call takes the oldest intent still queued on the application, so the
 * reads follow the order in which the clicks fired.
 */
package br.com.pritelin.ui.informacoes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.ui.Tela;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InformacoesTest {

    /**
     * Reads the text of one child view of an adapter row; the cast throws if that id is not a
     * TextView.
     */
    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    @Test
    public void horariosTelefonesEComoChegar() throws Exception {
        Tela.sincronizar();
        InformacoesFragment f = Tela.abrir(InformacoesFragment_.class);
        assertEquals("Avenida das Palmeiras, 1000 - Centro", f.enderecoShopping.getText().toString());
        // Row 1 is requested from the adapter directly, so no layout pass is needed; that row is
        // expected to hold the Sundays and holidays entry.
        View domingo = f.ListHrsLojas.getAdapter().getView(1, null, f.ListHrsLojas);
        assertEquals("Domingos e feriados", texto(domingo, R.id.dias));
        assertEquals("14h às 20h", texto(domingo, R.id.horario));
        assertEquals("12h às 22h", texto(f.ListHrsAlimentacao.getAdapter().getView(1, null, f.ListHrsAlimentacao), R.id.horario));

        // two phones: a list instead of the single button
        assertEquals(View.GONE, f.btnTelefone.getVisibility());
        assertEquals("Segurança", texto(f.listTelefones.getAdapter().getView(1, null, f.listTelefones), R.id.descricao));
        // The tapped row is passed only by position and id; the null view is enough to fire the
        // item listener for row 1, the security phone.
        f.listTelefones.performItemClick(null, 1, 1);
        assertEquals("tel:+551733334099", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        f.getView().findViewById(R.id.tracarRota).performClick();
        assertEquals("http://maps.google.com/maps?daddr=-20.8197,-49.3794 (RioPreto Shopping)",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
