/*
 * Parking payment entry screen for users who have accepted PayPal. It logs a screen view on start
 * and launches either the payment options flow or the payment history query.
 */
package br.com.pritelin.ui.estacionamento;

import android.support.v4.app.Fragment;

import br.com.pritelin.R;
import br.com.pritelin.toolbox.AnalyticsTracker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_pagar_estacionamento)
public class PagarEstacionamentoFragment extends Fragment {

    @AfterViews void init() {
        logAnalyticsScreenView();
    }

    @Click(R.id.pagarAgora)
    void pagar() {
        // Starts a new activity; this fragment stays in place underneath it.
        OpcoesPagamentoActivity_.intent(this).start();
    }

    @Click(R.id.consultarPagamentos)
    void consultar() {
        ConsultaPagamentosActivity_.intent(this).start();
    }

    private void logAnalyticsScreenView() {
        AnalyticsTracker.getInstance().trackScreen(
                getActivity().getApplication(),
                getString(R.string.analytics_pagar_estacionamento));
    }
}
