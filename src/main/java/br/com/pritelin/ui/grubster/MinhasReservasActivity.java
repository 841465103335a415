/*
 * Lists the user's queue entries and reservations in one ListView switched by two tab buttons. On
 * start, the history is loaded in the background into mHistorico and shown on the UI thread. If
 * both lists are empty, a dialog closes the screen; otherwise the queue tab opens when it has
 * entries, and the reservations tab when it does not. The selected tab decides which confirmation
 * screen a tapped item opens. When connectivity returns, init runs again and reloads everything.
 */
package br.com.pritelin.ui.grubster;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.bean.grubster.historico.Historico;
import br.com.pritelin.integration.bean.grubster.reserva.Reserva;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.grubster.GrubsterServiceMapper;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.BaseKillActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.CollectionUtils;

@EActivity(R.layout.activity_minhas_reservas)
public class MinhasReservasActivity extends BaseKillActivity {

    @Bean
    GrubsterServiceMapper mGrubsterService;

    @ViewById ListView listReservas;
    @ViewById Button espera;
    @ViewById Button reservas;
    @ViewById View headerEspera;
    @ViewById View headerReserva;
    @ViewById TextView mensagemVazio;

    /**
     * Set only by buscarReservas. The tab click handlers read it without a null check, so they
     * depend on the load having completed.
     */
    private Historico mHistorico;

    @AfterViews
    void init() {
        initToolbar();
        buscarReservas();
        // The queue tab is marked before data arrives, so item taps are treated as queue entries
        // until the reservations tab is chosen.
        espera.setSelected(true);
        logAnalyticsScreenView();
    }

    private void logAnalyticsScreenView() {
        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_minhas_reservas));
    }

    @ItemClick(R.id.listReservas)
    void reservaSelecionada(Reserva reserva) {
        // The selected tab decides the screen: queue entries open ConfirmacaoEsperaActivity, and
        // reservations open ConfirmacaoReservaActivity.
        if (espera.isSelected()) {
            ConfirmacaoEsperaActivity_.intent(this).reserva(reserva).start();
        } else {
            ConfirmacaoReservaActivity_.intent(this).reserva(reserva).start();
        }
    }

    @Background
    void buscarReservas() {
        try {
            // On a connection failure nothing is shown and the progress view stays; the
            // connectivity callback at the end of the class retries by calling init.
            mHistorico = mGrubsterService.buscarHistorico(Usuario.findUnique().getEmail());
            mostrarHistorico();
        } catch (ConnectionException ex) {
            // falha de conexão é ignorada
        }
    }

    @UiThread
    void mostrarHistorico() {
        if (CollectionUtils.isEmpty(mHistorico.getFila()) && CollectionUtils.isEmpty(mHistorico.getReservas())) {
            new MaterialDialog.Builder(this)
                    .content(getString(R.string.fila_de_espera_vazia))
                    .positiveText("OK")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            MinhasReservasActivity.this.finish();
                        }
                    })
                    .build().show();
        } else {
            findViewById(R.id.progress).setVisibility(View.GONE);
            findViewById(R.id.layout).setVisibility(View.VISIBLE);

            // Prefers the queue tab when it has entries. For example, an empty fila with two
            // reservas opens the reservations tab.
            if (CollectionUtils.isNotEmpty(mHistorico.getFila()))
                filaDeEspera();
            else
                reservas();
        }
    }

    @Click(R.id.espera)
    void filaDeEspera() {
        espera.setSelected(true);
        reservas.setSelected(false);
        headerEspera.setVisibility(View.VISIBLE);
        headerReserva.setVisibility(View.GONE);
        mostrarLista(mHistorico.getFila(), getString(R.string.fila_de_espera_vazia));
    }

    @Click(R.id.reservas)
    void reservas() {
        reservas.setSelected(true);
        espera.setSelected(false);
        headerEspera.setVisibility(View.GONE);
        headerReserva.setVisibility(View.VISIBLE);
        mostrarLista(mHistorico.getReservas(), getString(R.string.reservas_vazias));
    }

    /**
     * Builds a new adapter on every tab switch. A null or empty list hides the ListView and shows
     * the given message instead.
     */
    private void mostrarLista(List<Reserva> lista, String mensagemListaVazia) {
        if (CollectionUtils.isNotEmpty(lista)) {
            mensagemVazio.setVisibility(View.GONE);
            listReservas.setVisibility(View.VISIBLE);
            listReservas.setAdapter(new MinhasReservasAdapter(this,
                    R.layout.reserva_restaurante_list_item, lista));
        } else {
            listReservas.setVisibility(View.GONE);
            mensagemVazio.setVisibility(View.VISIBLE);
            mensagemVazio.setText(mensagemListaVazia);
        }
    }

    @Override
    public void showConnectionIndicator(boolean hasConnection) {
        super.showConnectionIndicator(hasConnection);
        if (hasConnection) {
            // Re-running init also fetches the history again, reselects the queue tab and logs
            // another screen view.
            init();
        }
    }
}
