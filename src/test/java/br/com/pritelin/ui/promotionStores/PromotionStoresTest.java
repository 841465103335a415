/*
 * Runs a sync with Tela.sincronizar, then opens PromotionStoresFragment_ in MainActivity_ under
 * the menu title the sync stored in SyncPrefs_. It checks the store list, filtering it through the
 * search field, and the detail screen that a tapped row starts.
 */
package br.com.pritelin.ui.promotionStores;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.preferences.SyncPrefs_;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.Tela;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromotionStoresTest {

    @Test
    public void ofertasSincronizadasListadasBuscadasEDetalhadas() throws Exception {
        Tela.sincronizar();
        Application app = RuntimeEnvironment.getApplication();

        // The title comes from the synced preferences, not from a fixed string.
        String menu = new SyncPrefs_(app).promotionStoreMenuName().get();
        assertEquals("Ofertas das lojas", menu);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, MainActivity_.intent(app)
                .fragmentClazz(PromotionStoresFragment_.class).titulo(menu).get()).setup().get();
        // The list view is polled for because it appears only after the fragment has loaded.
        Esperar.ate(() -> main.findViewById(R.id.rcv_promotion_stores) != null);
        RecyclerView lista = (RecyclerView) main.findViewById(R.id.rcv_promotion_stores);
        assertEquals(2, lista.getAdapter().getItemCount());

        EditText busca = (EditText) main.findViewById(R.id.find_store).findViewById(R.id.text);
        // Each setText filters the list straight away; "zzz" matches no store, so the empty-result
        // text is shown.
        busca.setText("zzz");
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_view_nothing_store_found).getVisibility());
        // The partial text "livr" leaves one of the two stores.
        busca.setText("livr");
        assertEquals(1, lista.getAdapter().getItemCount());

        // Measures and lays out the list at 1080×1920 so rows are bound and getChildAt(0) returns
        // the first one.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        assertEquals("Livraria Página Um", ((TextView) lista.getChildAt(0).findViewById(R.id.store_name)).getText().toString());
        lista.getChildAt(0).performClick();
        // The row click starts the detail screen, which is then built from that same intent.
        Intent detalhe = shadowOf(app).getNextStartedActivity();
        PromotionStoresDetailsActivity_ tela = Robolectric.buildActivity(PromotionStoresDetailsActivity_.class, detalhe).setup().get();
        assertEquals("20%", ((TextView) tela.findViewById(R.id.discount)).getText().toString());
        // For this store the promotion block is hidden while the discount and rules are filled in.
        assertEquals(View.GONE, tela.findViewById(R.id.promotion).getVisibility());
        assertEquals("Em livros infantis.", ((TextView) tela.findViewById(R.id.rules_description)).getText().toString());
    }
}
