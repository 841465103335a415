/*
 * Shows the entry time, exit time, stay length and price of a parking ticket, then confirms its
 * payment. The ticket number arrives as an extra, is reformatted for one shopping id, and is used
 * in a background request whose DadosPagamento result fills the screen and supplies the payment
 * id. Tapping continue saves the CPF-on-invoice choice and sends the confirmation in the
 * background; success opens the paid screen with the receipt, and any error opens a message
 * screen. A lost connection stops the lookup quietly; when the connection returns, init runs again
 * and repeats the lookup.
 */
package br.com.pritelin.ui.estacionamento;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.bean.pagamento.DadosPagamento;
import br.com.pritelin.integration.bean.pagamento.ReciboPagamento;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.exception.DataException;
import br.com.pritelin.integration.exception.ServerException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.preferences.PagamentoEstacionamentoPrefs_;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.BaseKillActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressLint("SimpleDateFormat")
@EActivity(R.layout.activity_confirmacao_permanencia_estacionamento)
public class ConfirmacaoPermanenciaActivity extends BaseKillActivity {

    @ViewById
    CheckBox cpfNota;
    @ViewById
    ProgressBar progress;
    @ViewById
    View layoutDados;
    @ViewById
    View camposDesconto;
    @ViewById
    TextView dataEntrada;
    @ViewById
    TextView horaEntrada;
    @ViewById
    TextView dataSaida;
    @ViewById
    TextView horaSaida;
    @ViewById
    TextView tempoPermanencia;
    @ViewById
    TextView valorPagamento;
    @ViewById
    TextView valorPagamentoDesconto;

    @Bean
    PritelinServiceMapper serviceMapper;

    @Bean
    PushManager pushManager;

    @Pref
    PagamentoEstacionamentoPrefs_ pagamentoPrefs;

    @Extra
    String ticket;

    /**
     * Stays null until exibirDadosTicket has parsed the ticket data; confirmarPagamento sends
     * whatever value it holds.
     */
    String mIdPagamento;

    private boolean mTicketAjustado;

    /**
     * Parses the service's combined date-time text; the other two formats split it into the
     * separate date and time labels. They are only used in exibirDadosTicket, which runs on the UI
     * thread.
     */
    private SimpleDateFormat wsDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    private ProgressDialog mProgressDialog;

    /**
     * Called again by showConnectionIndicator when the connection returns, so it also repeats the
     * screen log; the ticket is reformatted only once.
     */
    @AfterViews
    void init() {
        initToolbar();

        logAnalyticsScreenView();

        verifyShoppingTicket();

        buscarInformacoesTicket();
        // Restores the last CPF choice saved by continuar.
        cpfNota.setChecked(pagamentoPrefs.cpfNota().get());
    }

    @Background
    void buscarInformacoesTicket() {
        try {
            // Runs on a background thread; the fetched data is handed to exibirDadosTicket, which
            // moves to the UI thread.
            Usuario usuario = Usuario.findUnique();

            // Obter informações adicionais do ticket
            exibirDadosTicket(serviceMapper.obterDadosPagamento(usuario.getEmail(), pushManager.obterDeviceId(), ticket, usuario.getTipoLogin(), getResources()));
        } catch (ConnectionException e) {
            // Sem conexão: nova busca ocorre em showConnectionIndicator
        } catch (DataException e) {
            // Invalid data shows a dialog that closes this screen, so the user goes back and
            // re-enters the ticket.
            erroDados(e);
        }
    }

    /**
     * Only for the shopping whose id is "13". Example: "1234567" is cut to its last six digits,
     * "234567", then the last digit is dropped and a 0 is added in front, giving "023456". It
     * changes the ticket field itself, so the change is applied only once.
     */
    private void verifyShoppingTicket() {
        // The ticket typed in DigitacaoTicketActivity is already six digits, so usually only the
        // shift happens: "012345" becomes "001234".
        if (!mTicketAjustado && getString(R.string.id_shopping).equals("13")) {

            //Garantir apenas 6 números
            if (ticket.length() > 6) {
                ticket = ticket.substring(ticket.length() - 6);
            }
            //Descartar o último dígito e prefixar com 0
            ticket = '0' + ticket.substring(0, ticket.length() - 1);
            mTicketAjustado = true;
        }
    }

    @UiThread
    void erroDados(DataException e) {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.erro))
                .content(e.getMessage() != null ? e.getMessage() : getString(R.string.erro_dados_informados))
                .positiveText("OK")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        ConfirmacaoPermanenciaActivity.this.finish();
                    }
                })
                .cancelable(false)
                .build().show();
    }

    @UiThread
    void exibirDadosTicket(DadosPagamento dadosTicket) {
        // Swaps the loading spinner for the data layout before the fields are filled.
        progress.setVisibility(View.GONE);
        layoutDados.setVisibility(View.VISIBLE);

        try {
            // If either date fails to parse, the lines after it in this block are skipped, so
            // mIdPagamento is not set.
            Date horarioEntrada = wsDateFormat.parse(dadosTicket.getDtHoraEntrada());
            dataEntrada.setText(getString(R.string.entrada) + " - " + dateFormat.format(horarioEntrada));
            horaEntrada.setText(timeFormat.format(horarioEntrada));

            Date horarioSaida = wsDateFormat.parse(dadosTicket.getDtHoraSaida());
            dataSaida.setText(getString(R.string.saida) + " - " + dateFormat.format(horarioSaida));
            horaSaida.setText(timeFormat.format(horarioSaida));

            mIdPagamento = dadosTicket.getIdPagamento();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A ticket still within tolerance has nothing to pay, so the CPF box and continue button
        // are hidden and the tolerance text is shown instead.
        if (dadosTicket.isFlagTolerancia()) {
            cpfNota.setVisibility(View.GONE);
            findViewById(R.id.layoutTolerancia).setVisibility(View.GONE);
            findViewById(R.id.continuar).setVisibility(View.GONE);
            findViewById(R.id.textTolerancia).setVisibility(View.VISIBLE);
            findViewById(R.id.separador).setVisibility(View.GONE);
        } else {
            tempoPermanencia.setText(dadosTicket.getTempoPermanencia());
            valorPagamento.setText(dadosTicket.getValorSemDesconto());

            // Amounts are compared as strings; the discount row shows only when the texts differ.
            if (dadosTicket.getValorComDesconto().equals(dadosTicket.getValorSemDesconto())) {
                camposDesconto.setVisibility(View.GONE);
            } else {
                camposDesconto.setVisibility(View.VISIBLE);
                valorPagamentoDesconto.setText(dadosTicket.getValorComDesconto());
            }
        }
    }

    @Click
    void continuar() {
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                R.string.analytics_category_estacionamento,
                R.string.analytics_action_detalhes_ticket,
                R.string.analytics_label_detalhes_ticket_continuar,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);

        // REUSE runs showDialog at once because we are already on the UI thread, so the dialog is
        // visible before the background payment starts.
        showDialog(getString(R.string.efetuando_pagamento));
        confirmarPagamento();

        // Salva em preferências se informou o CPF
        pagamentoPrefs.cpfNota().put(cpfNota.isChecked());
    }

    @Background
    void confirmarPagamento() {
        Usuario usuario = Usuario.findUnique();
        try {
            // The confirmation sends the id from exibirDadosTicket and the current state of the
            // CPF box.
            ReciboPagamento reciboPagamento = serviceMapper.confirmarPagamento(usuario.getEmail(), pushManager.obterDeviceId(), mIdPagamento, usuario.getTipoLogin(), cpfNota.isChecked());
            pagamentoConfirmado(reciboPagamento);
        } catch (ConnectionException | ServerException e) {
            // Informa o erro ao usuário com a mensagem padrão da tela
            MensagemPagamentoActivity_.intent(this).start();
        } catch (DataException e) {
            // A data error passes the server's message to the message screen; connection and
            // server errors use its default text.
            MensagemPagamentoActivity_.intent(this)
                    .message(e.getMessage())
                    .start();
        } finally {
            // Runs on every outcome; from the background thread REUSE posts the dismissal to the
            // UI thread.
            hideDialog();
        }
    }

    @UiThread
    void pagamentoConfirmado(ReciboPagamento reciboPagamento) {
        // Opens the paid screen with the receipt; this screen is not finished here.
        PagamentoRealizadoActivity_.intent(this)
                .reciboPagamento(reciboPagamento)
                .start();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showDialog(String text) {
        Log.d("Dialog", text);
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

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showConnectionIndicator(boolean hasConnection) {
        super.showConnectionIndicator(hasConnection);

        // On reconnect init runs again: the screen is logged again and the ticket lookup repeats,
        // while verifyShoppingTicket does not change the ticket a second time.
        if (hasConnection) {
            init();
        }
    }

    private void logAnalyticsScreenView() {
        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_detalhes_ticket));
    }
}
