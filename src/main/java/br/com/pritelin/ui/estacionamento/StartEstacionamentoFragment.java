/*
 * A fragment with no layout that picks the parking screen from the stored user as soon as it is
 * created and hands that choice to MainActivity.
 */
package br.com.pritelin.ui.estacionamento;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.FacaCadastroActivity_;
import br.com.pritelin.ui.MainActivity;

import org.androidannotations.annotations.EFragment;

@EFragment
public class StartEstacionamentoFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes a stored user exists; the host is cast to MainActivity in both branches.
        Usuario usuario = Usuario.findUnique();
        // Visitors are sent home and asked to register. Registered users get the payment screen if
        // they have accepted PayPal, and the PayPal introduction otherwise.
        if (usuario.isVisitante()) {
            ((MainActivity) getActivity()).abrirHome();
            FacaCadastroActivity_.intent(getActivity())
                    .descricao(getString(R.string.cadastre_pagar_estacionamento))
                    .title(getString(R.string.title_activity_pagar_estacionamento))
                    .start();
        } else {
            // Only registered users log this screen view; the visitor branch logs nothing here.
            logAnalyticsScreenView(usuario.isAceitePaypal());
            ((MainActivity) getActivity()).onNavigationDrawerItemSelected(
                    getString(R.string.title_activity_pagar_estacionamento),
                    usuario.isAceitePaypal() ?
                            PagarEstacionamentoFragment_.class : IntroducaoPayPalFragment_.class);
        }
    }

    private void logAnalyticsScreenView(boolean isAceitePaypal) {
        AnalyticsTracker.getInstance().trackScreen(
                getActivity().getApplication(),
                getString(R.string.analytics_estacionamento));
    }
}
