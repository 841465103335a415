/*
 * Lists the user's previous parking payments and opens the receipt of a tapped entry. The list is
 * fetched in the background with the stored user and device id. A non-empty result fills the list
 * on the UI thread, and an empty or null result shows a dialog that closes the screen. A lost
 * connection leaves the spinner showing until showConnectionIndicator reports a connection, which
 * repeats the fetch.
 */
package br.com.pritelin.ui.estacionamento;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.bean.pagamento.ReciboPagamento;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.ToolbarActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.CollectionUtils;

@EActivity(R.layout.activity_consulta_pagamentos)
public class ConsultaPagamentosActivity extends ToolbarActivity {

    @ViewById
    ListView listaPagamentos;
    @ViewById
    ProgressBar progress;

    @Bean
    PritelinServiceMapper mServiceMapper;

    @Bean
    PushManager mPushManager;

    @AfterViews
    void init() {
        // Log da abertura de activity
        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_consultar_pagamentos));

        initToolbar();
        buscarPagamentosAnteriores();
    }

    @Background
    void buscarPagamentosAnteriores() {
        // Runs on a background thread; only ConnectionException is caught here.
        Usuario usuario = Usuario.findUnique();
        try {
            List<ReciboPagamento> recibos = mServiceMapper.listarPagamento(usuario.getEmail(), mPushManager.obterDeviceId(), usuario.getTipoLogin());
            // CollectionUtils.isNotEmpty treats null like an empty list, so both lead to the
            // no-payments dialog.
            if (CollectionUtils.isNotEmpty(recibos)) {
                preencherDados(recibos);
            } else {
                nenhumPagamentoEncontrado();
            }
        } catch (ConnectionException e) {
            // Sem conexão: nova busca ocorre em showConnectionIndicator
        }
    }

    @UiThread
    void nenhumPagamentoEncontrado() {
        // Not cancelable; OK dismisses it and finishes the activity, since there is nothing to
        // list.
        new MaterialDialog.Builder(this)
                .content(getString(R.string.nenhuma_pagamento_encontado))
                .positiveText("OK")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        ConsultaPagamentosActivity.this.finish();
                    }
                })
                .cancelable(false)
                .build().show();
    }

    @ItemClick(R.id.listaPagamentos)
    void abrirDetalhesRecibo(ReciboPagamento reciboPagamento) {
        // Log da abertura dos detalhes do recibo
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                R.string.analytics_category_estacionamento,
                R.string.analytics_action_detalhes_pagamento,
                reciboPagamento.getDtHoraPgto(),
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
        // Opens the receipt screen in read-only mode, so it hides the finish and history buttons.
        ConfirmacaoPagamentoActivity_.intent(this)
                .reciboPagamento(reciboPagamento)
                .ocultarBotoes(true)
                .start();
    }

    @UiThread
    void preencherDados(List<ReciboPagamento> recibos) {
        // Hides the spinner and shows the list only once data exists.
        progress.setVisibility(View.GONE);
        listaPagamentos.setVisibility(View.VISIBLE);
        listaPagamentos.setAdapter(new PagamentosAnterioresAdapter(this, R.layout.pagamentos_anteriores_list_item, recibos));
    }

    @Override
    public void showConnectionIndicator(boolean hasConnection) {
        super.showConnectionIndicator(hasConnection);

        // Each time a connection is reported, the fetch runs again, even if the list is already
        // filled.
        if (hasConnection) {
            buscarPagamentosAnteriores();
        }
    }
}
