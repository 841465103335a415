/*
 * Lists stored notification messages in a swipeable list and handles taps, swipes and deletes.
 * init asks for new messages in the background, purges expired rows, loads the rest from the local
 * database and wires the swipe listener. Background fetches and the NOVA_MENSAGEM_INTENT broadcast
 * only reveal the novasMsg banner, and the list reloads when atualizarLista reruns init. Tapping a
 * row marks it read, queues a read confirmation and routes through abrirConteudo, while the
 * adapter's delete button comes back through deleteItem.
 */
package br.com.pritelin.ui.notificacoes;

import android.view.View;

import br.com.pritelin.R;
import br.com.pritelin.bean.mensagem.ConfirmacaoLeitura;
import br.com.pritelin.bean.mensagem.Mensagem;
import br.com.pritelin.carga.ConfirmacaoMensagemService_;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.ui.views.DefaultSwipeListListener;
import br.com.pritelin.ui.views.PritelinSwipeListView;

import com.orm.query.Select;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.CollectionUtils;

@EActivity(R.layout.activity_notificacoes)
@OptionsMenu(R.menu.notificacoes)
public class NotificacoesActivity extends BaseNotificacoes implements DeleteListener<Mensagem> {

    @ViewById
    PritelinSwipeListView listNotificacoes;

    @Bean
    PushManager mPushManager;
    @Bean
    PritelinServiceMapper mPritelinServiceMapper;

    @ViewById
    View novasMsg;

    @AfterViews
    void init() {

        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_notification));

        initToolbar();
        // buscarConteudos returns at once because it runs on a background thread, so the list
        // built below holds only what was already stored; fetched rows appear after the next
        // refresh.
        buscarConteudos();
        verificaMensagensVencidas();
        // Rows are ordered by lida ascending, then by data newest first; the purge just above runs
        // first, so expired messages never reach the list.
        List<Mensagem> notificacoes = Select.from(Mensagem.class).orderBy("lida, data DESC").list();
        preencherLista(notificacoes);
        // The swipe offset is two thirds of the screen width; for example, a 1080 px wide screen
        // gives 720 px.
        listNotificacoes.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 0.66666667f);
        listNotificacoes.setSwipeListViewListener(new DefaultSwipeListListener() {

            @Override
            public void onClickFrontView(int position) {
                Mensagem mensagem = (Mensagem) listNotificacoes.getAdapter().getItem(position);
                // Only the first tap on an unread message saves a ConfirmacaoLeitura and starts
                // ConfirmacaoMensagemService_; later taps skip this because lida has been saved as
                // true.
                if (!mensagem.isLida()) {
                    ConfirmacaoLeitura.builder().idNotificacao(mensagem.getIdNotificacao()).build().save();
                    ConfirmacaoMensagemService_.intent(NotificacoesActivity.this).start();
                    mensagem.setLida(true);
                    mensagem.save();
                }
                ((NotificacoesAdapter) listNotificacoes.getAdapter()).notifyDataSetChanged();
                abrirConteudo(mensagem);
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                // Positions arrive in descending order, so removing the higher index first keeps
                // the lower positions valid; this only changes the adapter, while the database row
                // is deleted in deleteItem.
                for (int pos : reverseSortedPositions) {
                    ((NotificacoesAdapter) listNotificacoes.getAdapter()).remove((Mensagem) listNotificacoes.getAdapter().getItem(pos));
                    listNotificacoes.resetItem(pos);
                }
                ((NotificacoesAdapter) listNotificacoes.getAdapter()).notifyDataSetChanged();

            }

            @Override
            public int onChangeSwipeMode(int position) {
                return 3;
            }
        });
    }

    private void verificaMensagensVencidas(){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String nowAsISO = dateFormat.format(new Date());
            // Deletes every message whose expiry is earlier than the current local time, compared
            // at minute precision, and every message with no expiry at all.
            Mensagem.executeQuery("Delete from MENSAGEM where (DATETIME(DATA_EXPIRACAO) < DATETIME(?)) OR (DATA_EXPIRACAO IS NULL)", nowAsISO);
    }

    /**
     * Runs off the UI thread, and the serial key queues it behind other background tasks with the
     * same key instead of in parallel. A null or empty result saves nothing and shows no banner; a
     * non-empty one is saved in a single transaction.
     */
    @Background(serial = "SYNC_THREAD_TOKEN")
    void buscarConteudos() {
        List<Mensagem> mensagens = mPritelinServiceMapper.buscaMensagens(mPushManager.obterDeviceId());
        if (CollectionUtils.isNotEmpty(mensagens)) {
            DatabaseRecord.saveInTx(mensagens);
            exibirAlertaNovasMensagens();
        }
    }

    @Receiver(actions = "NOVA_MENSAGEM_INTENT", local = true)
    protected void novasMensagensRecebidas() {
        exibirAlertaNovasMensagens();
    }

    /**
     * Marked UiThread because it is called from the background fetch as well as from the receiver.
     */
    @UiThread
    void exibirAlertaNovasMensagens() {
        novasMsg.setVisibility(View.VISIBLE);
    }

    @UiThread
    void preencherLista(List<Mensagem> notificacoes) {
        // A null list keeps the current adapter; otherwise each call installs a fresh adapter over
        // the given list.
        if (notificacoes != null)
            listNotificacoes.setAdapter(new NotificacoesAdapter(this, R.layout.notificacao_list_item, notificacoes, this));
    }

    @OptionsItem(2131755374)
    void fechar() {
        finish();
    }

    @Override
    public void deleteItem(Mensagem item) {

        // getPosition finds the item through equals; the row is dismissed and any opened rows are
        // closed before the record is deleted from the database.
        int position = ((NotificacoesAdapter) listNotificacoes.getAdapter()).getPosition(item);
        listNotificacoes.dismiss(position);
        listNotificacoes.closeOpenedItems();
        for (int i = 0; i < listNotificacoes.getAdapter().getCount(); i++) listNotificacoes.resetItem(position);
        item.delete();

    }

    @Click
    void atualizarLista() {
        // Reruns the whole init: fetch, purge, adapter rebuild, new swipe listener and another
        // screen-tracking event.
        init();
        novasMsg.setVisibility(View.GONE);
    }

}
