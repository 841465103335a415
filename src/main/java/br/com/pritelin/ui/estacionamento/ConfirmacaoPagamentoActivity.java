/*
 * Shows the receipt of a completed parking payment and lets the user e-mail it, save it as an
 * image, or leave the payment flow. The receipt comes in as an extra and init copies its fields
 * into the layout, hiding the CPF and discount rows when they do not apply. The e-mail request
 * runs on a background thread between a progress dialog and a result dialog, both handled on the
 * UI thread. The ocultarBotoes extra switches the screen to read-only mode for receipts opened
 * from the payment history, hiding the finish and history buttons and logging a different
 * analytics screen.
 */
package br.com.pritelin.ui.estacionamento;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.bean.pagamento.ReciboPagamento;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.BaseKillActivity;
import br.com.pritelin.ui.ToolbarActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_confirmacao_pagamento_estacionamento)
public class ConfirmacaoPagamentoActivity extends ToolbarActivity {

    @ViewById
    View campoDesconto;
    @ViewById
    View campoCpf;
    @ViewById
    TextView data;
    @ViewById
    TextView controle;
    @ViewById
    TextView rps;
    @ViewById
    TextView serie;
    @ViewById
    TextView numCartao;
    @ViewById
    TextView horarioPagto;
    @ViewById
    TextView dataEntrada;
    @ViewById
    TextView limiteSaida;
    @ViewById
    TextView periodo;
    @ViewById
    TextView valorTotal;
    @ViewById
    TextView valorTotalSemDesconto;
    @ViewById
    TextView cpf;

    @Bean
    PritelinServiceMapper mServiceMapper;

    @Bean
    PushManager mPushManager;

    /**
     * True when the receipt is opened from the payment history list; it hides the two navigation
     * buttons and skips the payment analytics dimensions.
     */
    @Extra
    boolean ocultarBotoes;

    /**
     * Required: init reads it without a null check, and every action uses its payment id.
     */
    @Extra
    ReciboPagamento reciboPagamento;

    /**
     * Holds at most one progress dialog, because showDialog dismisses the previous one before
     * creating a new one.
     */
    private ProgressDialog mProgressDialog;

    @AfterViews
    void init() {
        initToolbar();

        // Read-only mode logs only the screen name; a fresh payment also sends entry, exit, period
        // and amount as custom dimensions.
        if (ocultarBotoes) {
            findViewById(R.id.consultarPagamentos).setVisibility(View.GONE);
            findViewById(R.id.finalizar).setVisibility(View.GONE);
            AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_ver_recibo));
        } else {
            // Prepara os itens customizados
            HashMap<Integer, String> dimensions = new HashMap<>();
            // Dimension keys come from integer resources, so changing a key means editing the
            // resource, not this code.
            dimensions.put(getResources().getInteger(R.integer.pagamentoDataEntrada), reciboPagamento.getDtHoraEntrada()); // Pega data de entrada
            dimensions.put(getResources().getInteger(R.integer.pagamentoDataSaida), reciboPagamento.getDtHoraSaidaAte()); // Pega data de saida
            dimensions.put(getResources().getInteger(R.integer.pagamentoPeriodoPermanencia), reciboPagamento.getPeriodoTotal()); // Pega período total de permanência
            dimensions.put(getResources().getInteger(R.integer.pagamentoValorTotal), reciboPagamento.getValorComDesconto()); // Pega valor total

            // Loga tela de pagamento realizado, com o valores e datas
            AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_pagamento_realizado), dimensions);
        }

        data.setText(reciboPagamento.getDtHoraRecibo());
        controle.setText(reciboPagamento.getNumControle());
        rps.setText(reciboPagamento.getNumRps());
        serie.setText(reciboPagamento.getNumSerie());
        numCartao.setText(reciboPagamento.getNumCartao());
        horarioPagto.setText(reciboPagamento.getDtHoraPgto());
        dataEntrada.setText(reciboPagamento.getDtHoraEntrada());
        limiteSaida.setText(reciboPagamento.getDtHoraSaidaAte());
        periodo.setText(reciboPagamento.getPeriodoTotal());
        valorTotal.setText(reciboPagamento.getValorComDesconto());
        valorTotalSemDesconto.setText(reciboPagamento.getValorSemDesconto());

        // A null, empty or whitespace-only CPF hides the whole CPF row instead of showing a blank
        // value.
        if (StringUtils.isNotBlank(reciboPagamento.getNumCpf())) {
            cpf.setText(reciboPagamento.getNumCpf());
        } else {
            campoCpf.setVisibility(View.GONE);
        }

        // The two amounts are compared as strings, so the discount row appears whenever the texts
        // differ, even if they differ only in formatting.
        if (!reciboPagamento.getValorComDesconto().equals(reciboPagamento.getValorSemDesconto())) {
            campoDesconto.setVisibility(View.VISIBLE);
        } else {
            campoDesconto.setVisibility(View.GONE);
        }
    }

    @Click
    void enviarReciboEmail() {
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                R.string.analytics_category_estacionamento,
                R.string.analytics_action_enviar_recibo_email,
                R.string.analytics_label_pagamento_realizado,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);

        // The dialog is posted to the UI thread while enviarEmail starts on a background thread;
        // emailEnviado later closes it.
        showDialog(getString(R.string.enviando_email));
        enviarEmail();
    }

    @Background
    void enviarEmail() {
        Usuario usuario = Usuario.findUnique();
        // The request carries the stored user's e-mail and login type, the push device id, and
        // this receipt's payment id.
        boolean sucesso = mServiceMapper.enviarReciboEstacionamentoPorEmail(usuario.getEmail(), mPushManager.obterDeviceId(), usuario.getTipoLogin(), reciboPagamento.getIdPagamento());
        // The result goes back through a @UiThread method because dialogs can only be touched on
        // the UI thread.
        emailEnviado(sucesso);
    }

    @UiThread
    void emailEnviado(boolean sucesso) {
        hideDialog();
        showMaterialDialog(getString(sucesso ? R.string.sucesso_enviar_email : R.string.erro_enviar_email));
    }

    @Click
    void salvarRecibo() {
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                R.string.analytics_category_estacionamento,
                R.string.analytics_action_salvar_recibo_celular,
                R.string.analytics_label_pagamento_realizado,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
        // The receipt layout is captured through its drawing cache, so the image holds what is
        // currently drawn on screen.
        LinearLayout content = (LinearLayout) findViewById(R.id.layoutRecibo);
        content.setDrawingCacheEnabled(true);

        Bitmap bitmap = content.getDrawingCache();
        OutputStream ostream;
        File file = null;

        // If external storage is not mounted, nothing is written and no dialog is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory(), "RecibosEstacionamento");
            if (!file.exists()) {
                file.mkdirs();
            }

            // The file name is the payment id, so saving the same receipt again overwrites the
            // earlier image.
            File f = new File(file.getAbsolutePath() + "/" + reciboPagamento.getIdPagamento() + ".png");
            try {
                // getDrawingCache can return null, for example for a very large view; throwing
                // here sends that case to the same error dialog as a write failure.
                if (bitmap == null) {
                    throw new IOException("Drawing cache unavailable");
                }
                ostream = new FileOutputStream(f);
                // PNG is lossless, so the quality value 10 has no effect on the saved image.
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, ostream);
                ostream.close();
                showMaterialDialog(getString(R.string.sucesso_salvar_comprovante));

                // The media scanner broadcast adds the new file to the media store so gallery apps
                // can find it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(f));
                sendBroadcast(intent);
            } catch (IOException e) {
                showMaterialDialog(getString(R.string.erro_salvar_comprovante));
            }
        }
    }

    @Click
    void finalizar() {
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                R.string.analytics_category_estacionamento,
                R.string.analytics_action_finalizar,
                R.string.analytics_label_pagamento_realizado,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
        BaseKillActivity.killActivities(this);
        finish();
    }

    @Click
    void consultarPagamentos() {
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                R.string.analytics_category_estacionamento,
                R.string.analytics_action_consultar_pagamentos,
                R.string.analytics_label_pagamento_realizado,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
        BaseKillActivity.killActivities(this);
        // Opens the payment history and then closes this screen.
        ConsultaPagamentosActivity_.intent(this).start();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the finish button, so it also logs the finish event.
        finalizar();
    }

    private void showMaterialDialog(String text) {
        new MaterialDialog.Builder(this)
                .content(text)
                .positiveText("OK")
                .build().show();
    }

    @UiThread
    void showDialog(String text) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(text);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    /**
     * Not annotated, so it must be called on the UI thread; its only caller, emailEnviado, already
     * runs there.
     */
    void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
