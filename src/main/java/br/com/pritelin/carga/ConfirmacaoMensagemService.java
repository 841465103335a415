/*
 * Sends locally stored read confirmations to the server, deletes each one the server accepts, then
 * stops the service. Creating the service starts the work. The work runs off the main thread on
 * the serial queue SYNC_THREAD_TOKEN, so it does not overlap other tasks queued under that key.
 * Stopping is handed back to the main thread.
 */
package br.com.pritelin.carga;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import br.com.pritelin.bean.mensagem.ConfirmacaoLeitura;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.push.PushManager;

import com.orm.query.Select;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;
import org.apache.commons.collections4.CollectionUtils;

@EService
public class ConfirmacaoMensagemService extends Service {

    @Bean
    PritelinServiceMapper mPritelinServiceMapper;

    @Bean
    PushManager mPushManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null means no client can bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        enviarConfirmacoes();
    }

    @Background(serial = "SYNC_THREAD_TOKEN")
    void enviarConfirmacoes() {

        List<ConfirmacaoLeitura> mensagensLidas = Select.from(ConfirmacaoLeitura.class).list();
        if (CollectionUtils.isNotEmpty(mensagensLidas)) {
            for (ConfirmacaoLeitura mensagem : mensagensLidas) {
                boolean respostaServidor = mPritelinServiceMapper.confirmarLeitura(mensagem.getIdNotificacao(), mPushManager.obterDeviceId());
                // A row the server rejects stays stored, so the next run of the service lists and
                // sends it again.
                if (respostaServidor) {
                    mensagem.delete();
                }
            }
        }

        // Reached also when the list is empty, so an empty queue still ends the service.
        pararServico();
    }

    @UiThread
    void pararServico() {
        stopSelf();
    }
}
