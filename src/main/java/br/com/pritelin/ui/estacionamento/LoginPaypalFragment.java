/*
 * Links the user's PayPal account. After the views bind, it asks the backend for a payment URL on
 * a background thread and loads that URL in a WebView. It then reacts to the redirects the page
 * makes: a URL containing "retorno" swaps the WebView for the completion view. Backend work runs
 * in the background, and every view change goes through the UiThread methods. finalizar removes
 * this fragment and pops the back stack, so it runs only after the next screen has been chosen.
 */
package br.com.pritelin.ui.estacionamento;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.bean.autenticacao.Status;
import br.com.pritelin.integration.bean.pagamento.response.PagamentoResponse;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.ui.MainActivity;
import br.com.pritelin.ui.login.LoginActivity_;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_login_paypal)
public class LoginPaypalFragment extends Fragment {

    @ViewById View vinculoConcluido;
    @ViewById WebView webView;
    @ViewById ProgressBar progress;

    @Bean PritelinServiceMapper serviceMapper;

    @Bean PushManager pushManager;

    @AfterViews
    public void inciarLogin() {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view,String url){
                progress.setVisibility(View.GONE);//to hide the loading symbol
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){

                // This only swaps which views are visible. Returning false below lets the WebView
                // go on loading the URL itself.
                if (url.contains("retorno")) {
                    webView.setVisibility(View.GONE);
                    vinculoConcluido.setVisibility(View.VISIBLE);
                } else if (url.contains("cancelamento")) {

                }
                return false;
            }
        });

        // The title is set only when the host is MainActivity; other hosts keep their own title.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setTitle("VINCULAR CONTA");
        }

        // The request runs in the background, so this returns before the URL arrives. The progress
        // bar stays visible until a page finishes loading or the request fails.
        obterUrlPagamento();
    }

    /**
     * Any status other than OK, STATUS3 or LOGOFF leaves the screen as is with the spinner still
     * showing; a ConnectionException hides it and tells the user.
     */
    @Background void obterUrlPagamento() {
        try {
            // Assumes a stored user exists; its e-mail, device id and login type identify the
            // account in the link request.
            Usuario usuario = Usuario.findUnique();
            PagamentoResponse response = serviceMapper.vincularPaypal(usuario.getEmail(), pushManager.obterDeviceId(), usuario.getTipoLogin());
            if (response.getStatus() == Status.OK) {
                abrirLoginPaypal(response.getUrlPagamento());
            } else if (response.getStatus() == Status.STATUS3) {
                // STATUS3 loads no page and goes straight to continuar, which records PayPal
                // acceptance and navigates on.
                continuar();
            } else if (response.getStatus() == Status.LOGOFF) {
                logout();
            }
        } catch (ConnectionException e) {
            falhaConexao();
        }
    }

    /**
     * The call is dropped when the fragment is detached, since getString and the dialog need an
     * attached activity.
     */
    @IgnoredWhenDetached
    @UiThread void falhaConexao() {
        progress.setVisibility(View.GONE);
        showDialog(getString(R.string.erro), getString(R.string.erro_interno));
    }

    @UiThread void abrirLoginPaypal(String urlPagamento) {
        // JavaScript is enabled before loadUrl so that the first load of the payment page already
        // has it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(urlPagamento);
    }

    /**
     * Runs from the continue button and from obterUrlPagamento on STATUS3. The UiThread annotation
     * lets the background caller touch the activity and the database-backed user.
     */
    @Click(R.id.continuar)
    @UiThread void continuar() {
        if (getActivity() instanceof MainActivity) {
            Usuario usuario = Usuario.findUnique();
            // Saving aceitePaypal makes StartEstacionamentoFragment open the payment screen
            // directly on later visits.
            usuario.setAceitePaypal(true);
            usuario.save();
            ((MainActivity) getActivity()).onNavigationDrawerItemSelected(getString(R.string.title_activity_pagar_estacionamento), PagarEstacionamentoFragment_.class);
            finalizar();
        }
    }

    @UiThread void logout() {
        // Clears the Facebook session and reopens login with the ERRO_USUARIO_NAO_EXISTE extra set
        // to true.
        LoginManager.getInstance().logOut();
        startActivity(new Intent(getActivity(), LoginActivity_.class).putExtra("ERRO_USUARIO_NAO_EXISTE", true));
        finalizar();
    }

    /**
     * REUSE runs the body directly when the caller is already on the UI thread, as falhaConexao
     * is, instead of posting it again.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showDialog(String title, String body) {
        new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(body)
                .positiveText("OK")
                .build().show();
    }

    /**
     * Both the commit and popBackStack are asynchronous, so the removal and the pop take effect
     * after the caller returns.
     */
    void finalizar() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.remove(this);
        trans.commit();
        fm.popBackStack();
    }
}
