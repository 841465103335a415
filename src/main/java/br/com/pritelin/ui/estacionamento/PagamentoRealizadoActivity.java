/*
 * Confirms a completed parking payment, using a receipt passed in as an extra. On start it logs
 * the screen view, attaching the receipt's entry time, exit-until time, total period and
 * discounted value as custom dimensions keyed by integer resources. The receipt button opens the
 * receipt confirmation screen and closes this one. The finish button and the back key both log an
 * event, close the activities tracked by BaseKillActivity and finish this one.
 */
package br.com.pritelin.ui.estacionamento;

import br.com.pritelin.R;
import br.com.pritelin.integration.bean.pagamento.ReciboPagamento;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.BaseKillActivity;
import br.com.pritelin.ui.ToolbarActivity;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_pagamento_realizado)
public class PagamentoRealizadoActivity extends ToolbarActivity {

    @Extra ReciboPagamento reciboPagamento;

    @AfterViews void init() {
        // Requires the reciboPagamento extra, because the screen-view dimensions read its fields.
        logAnalyticsScreenView();
        initToolbar();
    }

    @Click(R.id.verRecibo)
    void verRecibo() {
        AnalyticsTracker.getInstance().trackEvent(
                getApplication(),
                R.string.analytics_category_estacionamento,
                R.string.analytics_action_ver_recibo,
                R.string.analytics_label_pagamento_realizado,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
        // This screen finishes right after starting the receipt screen, so going back from the
        // receipt does not return here.
        ConfirmacaoPagamentoActivity_.intent(this).reciboPagamento(reciboPagamento).start();
        finish();
    }

    @Click(R.id.finalizar)
    void finalizar() {
        AnalyticsTracker.getInstance().trackEvent(
                getApplication(),
                R.string.analytics_category_estacionamento,
                R.string.analytics_action_finalizar,
                R.string.analytics_label_pagamento_realizado,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
        BaseKillActivity.killActivities(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the finish button: it logs the same event and closes the
        // tracked activities.
        finalizar();
    }

    private void logAnalyticsScreenView() {
        HashMap<Integer,String> dimensions = new HashMap<>();
        // The map keys come from integer resources, so two resources with the same value would
        // overwrite each other's dimension.
        dimensions.put(getResources().getInteger(R.integer.pagamentoDataEntrada), reciboPagamento.getDtHoraEntrada());
        dimensions.put(getResources().getInteger(R.integer.pagamentoDataSaida), reciboPagamento.getDtHoraSaidaAte());
        dimensions.put(getResources().getInteger(R.integer.pagamentoPeriodoPermanencia), reciboPagamento.getPeriodoTotal());
        dimensions.put(getResources().getInteger(R.integer.pagamentoValorTotal), reciboPagamento.getValorComDesconto());

        AnalyticsTracker.getInstance().trackScreen(
                getApplication(),
                getString(R.string.analytics_pagamento_realizado),
                dimensions);
    }
}
