/*
 * Shows a payment message passed in as an extra and offers two choices, quit or retry. Both
 * choices first close the activities that BaseKillActivity tracks.
 */
package br.com.pritelin.ui.estacionamento;

import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.ui.BaseKillActivity;
import br.com.pritelin.ui.ToolbarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mensagem_pagamento)
public class MensagemPagamentoActivity extends ToolbarActivity {

    @ViewById TextView descricao;

    @Extra String message;

    @AfterViews void init() {
        initToolbar();
        // If the extra is missing, the layout's own text stays.
        if (message != null) {
            descricao.setText(message);
        }
    }

    @Click(R.id.sair)
    void sair() {
        BaseKillActivity.killActivities(this);
        finish();
    }

    @Click(R.id.tentarNovamente)
    void tentarNovamente() {
        BaseKillActivity.killActivities(this);
        // Retrying restarts from the payment options screen.
        OpcoesPagamentoActivity_.intent(this).start();
        finish();
    }
}
