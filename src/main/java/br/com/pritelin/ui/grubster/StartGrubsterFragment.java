package br.com.pritelin.ui.grubster;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.ui.MainActivity;

import org.androidannotations.annotations.EFragment;

/**
 * Layoutless entry of the side menu's table booking: visitors go home with the sign-up prompt,
 * others to the options to reserve or see their history.
 */
@EFragment
public class StartGrubsterFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (Usuario.findUnique().isVisitante()) {
            mainActivity.abrirHome();
            FacaCadastroActivity_.intent(mainActivity).start();
        } else {
            mainActivity.onNavigationDrawerItemSelected(getString(R.string.titulo_reservar_mesa),
                    OpcoesReservaHistoricoFragment_.class);
        }
    }
}
