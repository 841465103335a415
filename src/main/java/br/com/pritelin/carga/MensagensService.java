/*
 * Fetches this device's new messages from the server, saves them in one transaction and announces
 * them with a local broadcast, then stops. onCreate starts the fetch, which runs off the main
 * thread on the SYNC_THREAD_TOKEN serial queue. The call to stopSelf goes back to the main thread.
 */
package br.com.pritelin.carga;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import br.com.pritelin.bean.mensagem.Mensagem;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.toolbox.DatabaseRecord;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;
import org.apache.commons.collections4.CollectionUtils;

@EService
public class MensagensService extends Service {

    @Bean
    PritelinServiceMapper mPritelinServiceMapper;

    @Bean
    PushManager mPushManager;

    /**
     * Action of the broadcast sent after messages are saved; receivers must register for it
     * through LocalBroadcastManager.
     */
    public static final String NOVA_MENSAGEM_INTENT = "NOVA_MENSAGEM_INTENT";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Bean
    Sync sync;

    @Override
    public void onCreate() {

        buscarMensagens();
    }

    @Background(serial = "SYNC_THREAD_TOKEN")
    void buscarMensagens() {

        List<Mensagem> mensagens = mPritelinServiceMapper.buscaMensagens(mPushManager.obterDeviceId());
        // A null or empty result (CollectionUtils treats both as empty) skips both the save and
        // the broadcast, so receivers hear only of messages actually stored.
        if (CollectionUtils.isNotEmpty(mensagens)) {
            DatabaseRecord.saveInTx(mensagens);
            broadcastNotificacaoRecebida();

        }

        pararServico();
    }

    private void broadcastNotificacaoRecebida() {

        Intent intent = new Intent(NOVA_MENSAGEM_INTENT);
        // The intent carries only the action and no extras; receivers must read the saved messages
        // themselves.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @UiThread
    void pararServico() {
        stopSelf();
    }
}
