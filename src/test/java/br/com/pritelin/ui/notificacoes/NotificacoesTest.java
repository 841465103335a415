/*
 * One long test walks through the notifications inbox against the stub server. A refresh purges an
 * expired local message, and unread marks show on the rows. Opening a message records its read
 * receipt on the server under this device's id, and the detail's action opens an agenda entry. An
 * external link is confirmed before the browser starts, and deleting removes a message. A detail
 * opened for a purged message closes itself. The steps share the list and the application's intent
 * queue, and each getNextStartedActivity takes the intent the step before it started, so their
 * order matters.
 */
package br.com.pritelin.ui.notificacoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.mensagem.Mensagem;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.agenda.AgendaDetalhesActivity_;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonPrimitive;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Dados;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificacoesTest {

    @Test
    public void caixaMarcaNaoLidasAbreDetalheConfirmaLeituraEExclui() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, so the read receipt can be found on the stub under that device key.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aparelho-notificacoes");
        // A local message whose expiry is long past, saved before the screen opens; it must be
        // gone after the refresh.
        Mensagem vencida = new Mensagem();
        vencida.setIdNotificacao("velha");
        vencida.setData(new Date());
        vencida.setDataExpiracao("2000-01-01 00:00");
        vencida.save();

        NotificacoesActivity_ tela = Robolectric.buildActivity(NotificacoesActivity_.class).setup().get();
        // The new-messages banner shows once the fetch finds server messages; tapping refresh then
        // loads them into the list.
        Esperar.ate(() -> tela.findViewById(R.id.novasMsg).getVisibility() == View.VISIBLE);
        tela.findViewById(R.id.atualizarLista).performClick();
        ListView lista = (ListView) tela.findViewById(R.id.listNotificacoes);
        // the expired one is purged; the newest unread comes first, with its unread dot
        Esperar.ate(() -> lista.getAdapter().getCount() == 2);
        // Lays out the adapter's rows as child views, so getChildAt can reach them.
        shadowOf(lista).populateItems();
        assertEquals("Semana de ofertas", ((TextView) lista.getChildAt(0).findViewById(R.id.titulo)).getText().toString());
        assertEquals(View.VISIBLE, lista.getChildAt(1).findViewById(R.id.indicadorNaoLida).getVisibility());

        // an html message opens the detail and its read receipt reaches the server
        lista.getChildAt(1).findViewById(R.id.front).performClick();
        Intent detalhe = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificacoesDetalhesActivity_.class.getName(), detalhe.getComponent().getClassName());
        Esperar.ate(() -> Dados.get().objeto("mensagens").getAsJsonObject("lidas").has("aparelho-notificacoes"));
        assertTrue(Dados.get().objeto("mensagens").getAsJsonObject("lidas").getAsJsonArray("aparelho-notificacoes").contains(new JsonPrimitive("1")));
        // The local copy of the message is marked read too.
        assertTrue(Select.from(Mensagem.class).where(Condition.prop("id_notificacao").eq("1")).first().isLida());

        // The detail is built from the exact intent the list started.
        NotificacoesDetalhesActivity_ detalhes = Robolectric.buildActivity(NotificacoesDetalhesActivity_.class, detalhe).setup().get();
        assertTrue(((TextView) detalhes.findViewById(R.id.descricao)).getText().toString().contains("Venha conhecer"));
        detalhes.findViewById(R.id.irPara).performClick();
        assertEquals(AgendaDetalhesActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // an external link asks first, then hands the address to the browser
        shadowOf(lista).populateItems();
        lista.getChildAt(0).findViewById(R.id.front).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent navegador = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertEquals("https://ofertas.shopping.example", navegador.getDataString());

        lista.getChildAt(0).findViewById(R.id.excluir).performClick();
        // One stored message and one row left, so the delete reaches both the database and the
        // adapter.
        assertEquals(1L, Select.from(Mensagem.class).count());
        assertEquals(1, lista.getAdapter().getCount());

        // a detail brought back for a message no longer stored (purged as expired) closes
        assertTrue(Robolectric.buildActivity(NotificacoesDetalhesActivity_.class,
                NotificacoesDetalhesActivity_.intent(app).idNotificacao("velha").get()).setup().get().isFinishing());
    }
}
