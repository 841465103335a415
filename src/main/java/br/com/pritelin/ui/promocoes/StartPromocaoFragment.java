/*
 * Entry point for promotions. A visitor is sent home and then to the sign-up screen, while a
 * registered user starts the SDK flow through Promocao.initAntecipado.
 */
package br.com.pritelin.ui.promocoes;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.ui.FacaCadastroActivity_;
import br.com.pritelin.ui.MainActivity;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public class StartPromocaoFragment
    extends Fragment
{

    @Bean
    Promocao promocao;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {

        // Visitors cannot join promotions, so the host MainActivity switches to home. The sign-up
        // activity then opens with texts for this case and with this fragment's class as the
        // result target.
        Usuario usuario = Usuario.findUnique();
        if (usuario.isVisitante()) {
            ((MainActivity)getActivity()).abrirHome();
            FacaCadastroActivity_.intent(getActivity()).descricao(
                getString(R.string.cadastre_participar_promocoes)).title(
                getString(R.string.title_activity_promocoes)).resultClazz(
                StartPromocaoFragment_.class).start();
        } else {
            promocao.initAntecipado();
        }
    }
}
