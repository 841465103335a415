/*
 * Runs a PayPal login inside a WebView and returns the resulting user profile to the caller. On
 * start it fetches a login link in the background using the device id and the shopping id, then
 * loads that link on the UI thread. The WebViewClient watches navigations: it reads the profile
 * when a URL contains "retorno" and closes on "cancelamento". The profile is fetched from that
 * return URL, parsed from JSON and sent back through setResult. Failures end in a modal dialog
 * whose Ok button closes the activity, and background steps share one progress dialog field
 * through UI-thread helpers.
 */
package br.com.pritelin.ui.login;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.pritelin.R;
import br.com.pritelin.integration.bean.autenticacao.RedeSocial;
import br.com.pritelin.integration.bean.autenticacao.Usuario;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.ui.ToolbarActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_login_pay_pal)
public class PayPalActivity extends ToolbarActivity {

    /**
     * The progress dialog currently shown, if any; showProgress replaces it and hideProgress
     * dismisses it.
     */
    private MaterialDialog dialog;
    @StringRes(value = R.string.id_shopping)
    String idShopping;

    @ViewById
    WebView loginPayPalWebView;

    @Bean
    PushManager pushManager;

    @Bean
    PritelinServiceMapper pritelinServiceMapper;

    /**
     * Custom result codes for the caller; RESULT_CPF_UNICO means the backend answered status 5 and
     * still needs a CPF.
     */
    protected static final int RESULT_ERROR = 30;
    protected static final int RESULT_CPF_UNICO = 32;

    @AfterViews
    void iniciarLogin() {

        initToolbar();

        loginPayPalWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView keep loading each URL itself, including the
                // return URL, while the profile is also fetched separately here.
                if (url.contains("retorno")) {
                    loginPayPalWebView.setVisibility(View.GONE);
                    showProgress();
                    buscaInfoPaypal(url);
                } else if (url.contains("cancelamento")) {
                    finish();
                }

                return false;
            }
        });

        // The progress shown here is hidden by onPageFinished or by showErrorDialog.
        showProgress();
        buscaLinkPayPal();
    }

    @Background
    void buscaLinkPayPal() {
        try {

            String link = pritelinServiceMapper.buscarLinkLoginPayPal(pushManager.obterDeviceId(), idShopping);

            // An empty or missing link is handled the same way as a connection failure: with the
            // generic social-network error dialog.
            if (StringUtils.isNotEmpty(link)) {
                abrirLoginWebView(link);
            } else {
                showErrorDialog(getString(R.string.erro_rede_social));
            }
        } catch (ConnectionException e) {
            showErrorDialog(getString(R.string.erro_rede_social));
        }
    }

    @Background
    void buscaInfoPaypal(String strURL) {

        try {
            URL url = new URL(strURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(true);
            // The static setFollowRedirects changes the default for every HttpURLConnection in the
            // process, not just this one.
            HttpURLConnection.setFollowRedirects(true);

            // Both timeouts are 100000 ms, i.e. 100 seconds.
            conn.setReadTimeout(100000);
            conn.setConnectTimeout(100000);
            conn.setRequestMethod("GET");
            conn.connect();

            int status = conn.getResponseCode();
            // Only one redirect hop is followed by hand: on 301, 302 or 303, the Location header
            // is opened as a new connection. Any other status goes straight to reading the body.
            if (status != HttpURLConnection.HTTP_OK) {
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER) {
                    String newUrl = conn.getHeaderField("Location");
                    conn = (HttpURLConnection) new URL(newUrl).openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                }
            }

            InputStream is = conn.getInputStream();

            JsonElement jsonElementRetorno = new JsonParser().parse(IOUtils.toString(is));

            // The payload must be an object holding a "response" object; anything else throws, and
            // the catch shows the generic error dialog.
            JsonObject jsonObjResposne = jsonElementRetorno.getAsJsonObject().getAsJsonObject("response");

            // Only a response carrying "Perfil" produces a result; otherwise its "msg" is shown in
            // the error dialog.
            if (jsonObjResposne.has("Perfil")) {

                int resultCode = RESULT_ERROR;
                Intent intentRetorno = new Intent();

                intentRetorno.putExtra("msg", jsonObjResposne.get("msg").getAsString());

                // Status 1 gives RESULT_OK, 5 gives RESULT_CPF_UNICO, and any other value keeps
                // RESULT_ERROR. The profile and message are returned in all three cases.
                if (jsonObjResposne.get("status").getAsInt() == 1) {
                    resultCode = RESULT_OK;
                }

                //Precisa informar CPF
                if (jsonObjResposne.get("status").getAsInt() == 5) {
                    resultCode = RESULT_CPF_UNICO;
                }

                // From here on, jsonObjResposne points at the profile object, so the fields below
                // are read from Perfil, not from response.
                jsonObjResposne = jsonObjResposne.get("Perfil").getAsJsonObject();

                // Missing string fields default to empty strings. aceitePaypal is true only when
                // present and equal to 1, and aceiteEmail is always "1".
                Usuario usuario = Usuario.builder()
                        .email(jsonObjResposne.has("email") ? jsonObjResposne.get("email").getAsString() : StringUtils.EMPTY)
                        .nome(jsonObjResposne.has("nome") ? jsonObjResposne.get("nome").getAsString() : StringUtils.EMPTY)
                        .cpf(jsonObjResposne.has("cpf") ? jsonObjResposne.get("cpf").getAsString() : StringUtils.EMPTY)
                        .sobrenome(jsonObjResposne.has("sobrenome") ? jsonObjResposne.get("sobrenome").getAsString() : StringUtils.EMPTY)
                        .cep(jsonObjResposne.has("cep") ? jsonObjResposne.get("cep").getAsString() : StringUtils.EMPTY)
                        .tokenSDK(jsonObjResposne.has("tokenSDK") ? jsonObjResposne.get("tokenSDK").getAsString() : StringUtils.EMPTY)
                        .shopping(getString(R.string.id_shopping))
                        .deviceId(pushManager.obterDeviceId())
                        .redeSocial(RedeSocial.PAYPAL)
                        .aceiteEmail("1")
                        .aceitePaypal(jsonObjResposne.has("aceitePaypal") && jsonObjResposne.get("aceitePaypal").getAsInt() == 1)
                        .build();

                intentRetorno.putExtra("usuario", usuario);

                // The caller receives the "msg" and "usuario" extras together with the chosen
                // result code.
                setResult(resultCode, intentRetorno);

                finish();

            } else {
                showErrorDialog(jsonObjResposne.get("msg").getAsString());
            }

            is.close();

        } catch (Exception e) {
            // Any exception, including a network error or a missing JSON field such as msg or
            // status, ends here.
            showErrorDialog(getString(R.string.erro_rede_social));
        }
    }


    @UiThread
    void abrirLoginWebView(String link) {
        WebSettings webSettings = loginPayPalWebView.getSettings();
        // JavaScript is enabled on the WebView just before the login page loads.
        webSettings.setJavaScriptEnabled(true);
        loginPayPalWebView.loadUrl(link);
    }

    @UiThread
    void showErrorDialog(String msg) {

        hideProgress();

        // The dialog is not cancelable, so Ok is the only way out, and it finishes the activity.
        new MaterialDialog.Builder(PayPalActivity.this).content(msg)
                .cancelable(false)
                .positiveText("Ok")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .show();

    }

    @UiThread
    void showProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new MaterialDialog.Builder(this).content(R.string.aguarde).progress(true, 0).cancelable(false).show();
    }

    @UiThread
    void hideProgress() {
        // Dismissal is skipped once the activity is finishing.
        if (dialog != null && (!this.isFinishing())) {
            dialog.dismiss();
        }
    }

    @Override
    public void showConnectionIndicator(boolean hasConnection) {
        super.showConnectionIndicator(hasConnection);

        // When connectivity returns, the whole flow restarts from iniciarLogin: the client is set
        // again, a new progress dialog is shown and the link is fetched again.
        if (hasConnection) {
            iniciarLogin();
        }

    }
}
