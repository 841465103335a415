/*
 * Tests the cinema section against server data that each test edits before syncing. It covers the
 * week of dates, the sessions for today and tomorrow, the ticket and film pages, the route to the
 * cinema's store, and the warning for a day with no sessions. @Before starts the StubServer and
 * resets Dados. Each test then edits the data in Dados and calls Tela.sincronizarComImagens to
 * bring it into the local database. Only after that is the fragment opened. External pages are
 * checked through the data string of the next started activity intent.
 */
package br.com.pritelin.ui.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import br.com.pritelin.R;
import br.com.pritelin.bean.cinema.Filme;
import br.com.pritelin.bean.cinema.Sessao;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.ui.Tela;
import br.com.pritelin.ui.mapa.SelecaoOrigemDestinoActivity_;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.orm.query.Select;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Dados;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CinemaTest {

    @Before
    public void dadosNovos() throws Exception {
        StubServer.start();
        Dados.reset();
    }

    /** The cinema section after the first sync, once the sync's picture step (which saves the films again) is over. */
    private static CinemaFragment abrir() throws Exception {
        Tela.sincronizarComImagens();
        return Tela.abrir(CinemaFragment_.class);
    }

    /**
     * Each call removes one intent from the started-activity queue and returns its data URI. Calls
     * must therefore follow the order in which the app starts activities.
     */
    private static String aberto() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void semanaFilmesSessoesIngressosERota() throws Exception {
        // 00:00 is earlier in the day than the current time at any hour; 23:59 is later (but in the day's last minute)
        for (JsonElement filme : Dados.get().objeto("cinema").getAsJsonArray("filmes")) {
            // Replaces the times of each film's first session group with 00:00 and 23:59.
            filme.getAsJsonObject().getAsJsonArray("sessoes").get(0).getAsJsonObject().add("horarios", new Gson().toJsonTree(new String[]{"00:00", "23:59"}));
        }
        Tela.sincronizarComImagens();
        // a session of today that has passed since the sync
        SimpleDateFormat dia = new SimpleDateFormat("dd/MM/yyyy");
        // Picks the first stored 23:59 session dated two days ahead. It is moved to today at
        // 00:00, so it is in the past whenever the screen opens.
        Sessao passada = Select.from(Sessao.class).where("data = ? and horario = ?", new String[]{dia.format(DateUtils.addDays(new Date(), 2)), "23:59"}).first();
        passada.setData(dia.format(new Date()));
        passada.setHorario("00:00");
        passada.save();
        CinemaFragment f = Tela.abrir(CinemaFragment_.class);
        CinemaDatasAdapter datas = (CinemaDatasAdapter) f.datas.getAdapter();
        // The date strip holds seven days.
        assertEquals(7, datas.getItemCount());
        // today, chosen on opening, lists only its 23:59 sessions (none in the day's last minute)
        Esperar.ate(() -> datas.getCurrentItem() == null || f.filmes.getAdapter() != null && f.progressBar.getVisibility() == View.GONE);
        ListAdapter antes = f.filmes.getAdapter();
        for (int i = 0; antes != null && i < antes.getCount(); i++) {
            // Each row is built with getView and no convert view. Its sessions list should hold
            // only one item.
            assertEquals(1, ((RecyclerView) antes.getView(i, null, f.filmes).findViewById(R.id.sessoes)).getAdapter().getItemCount());
        }
        // tomorrow lists every session
        f.datas.getChildAt(1).performClick();
        // Waits for an adapter object other than today's, compared by reference, so the list is
        // known to be tomorrow's.
        Esperar.ate(() -> f.filmes.getAdapter() != antes && f.progressBar.getVisibility() == View.GONE);
        assertEquals(2, f.filmes.getAdapter().getCount());
        View linha = f.filmes.getAdapter().getView(0, null, f.filmes);
        assertEquals("A viagem da baleia", ((TextView) linha.findViewById(R.id.nomeFilme)).getText().toString());
        // The VIP room marker is hidden for this film.
        assertEquals(View.GONE, linha.findViewById(R.id.salaVip).getVisibility());

        // a session opens its ticket page
        RecyclerView sessoes = linha.findViewById(R.id.sessoes);
        assertEquals(2, sessoes.getAdapter().getItemCount());
        // The RecyclerView has not been laid out here, so a holder for position 0 is created and
        // bound by hand.
        RecyclerView.ViewHolder sessao = sessoes.getAdapter().createViewHolder(sessoes, 0);
        sessoes.getAdapter().bindViewHolder(sessao, 0);
        TextView horario = sessao.itemView.findViewById(R.id.sessao);
        // The text is the time and "DUB" on two lines.
        assertEquals("00:00\nDUB", horario.getText().toString());
        horario.performClick();
        String url = aberto();
        // The URL is the assertion message, so a failure shows it. It ends in "0000" from the
        // 00:00 session.
        assertTrue(url, url.startsWith("https://ingressos.shopping.example/filme/1?sessao=") && url.endsWith("0000"));

        // "saiba mais" opens the film, whose "comprar ingresso" opens the film's ticket page
        linha.findViewById(R.id.saibaMais).performClick();
        DetalhesFilmeActivity detalhes = Tela.proxima(DetalhesFilmeActivity_.class);
        assertEquals("A VIAGEM DA BALEIA", detalhes.nomeFilme.getText().toString());
        detalhes.findViewById(R.id.comprarIngresso).performClick();
        // The film's ticket page has no session parameter.
        assertEquals("https://ingressos.shopping.example/filme/1", aberto());

        // the route goes to the cinema's store
        f.tracarRota.performClick();
        AbstractWheel destino = (AbstractWheel) Tela.proxima(SelecaoOrigemDestinoActivity_.class).findViewById(R.id.destino);
        // The destination wheel's current item is read through its adapter.
        assertEquals("Cine Exemplo", ((TextView) destino.getAdapter().getView(destino.getCurrentItem(), null, destino)).getText().toString());
    }

    @Test
    public void diaSemSessoesAvisaEFicaForaDasDatasDoFilme() throws Exception {
        for (JsonElement filme : Dados.get().objeto("cinema").getAsJsonArray("filmes")) {
            for (JsonElement grupo : filme.getAsJsonObject().getAsJsonArray("sessoes")) {
                // JsonArray.remove(JsonElement) removes the first equal element, here taking days
                // 0 and 3 out of every session group.
                grupo.getAsJsonObject().getAsJsonArray("dias").remove(new JsonPrimitive(0));
                grupo.getAsJsonObject().getAsJsonArray("dias").remove(new JsonPrimitive(3));
            }
        }
        CinemaFragment f = abrir();
        // today is chosen on opening and has no session
        Esperar.ate(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Não há sessões nesta data.", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // The list adapter stays null because no day's list was loaded.
        assertNull(f.filmes.getAdapter());

        // The first film is loaded eagerly and handed to the detail screen as an intent extra.
        Filme filme = DatabaseRecord.eaggerListAll(Filme.class).get(0);
        DetalhesFilmeActivity detalhes = Robolectric.buildActivity(DetalhesFilmeActivity_.class,
                DetalhesFilmeActivity_.intent(RuntimeEnvironment.getApplication()).filme(filme).get()).setup().get();
        // The film's own date list has 5 entries, with the removed days left out.
        assertEquals(5, detalhes.datas.getAdapter().getItemCount());
    }
}
