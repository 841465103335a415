/*
 * Opens with the title from the extra while the full content loads in the background. It then
 * swaps in the fetched Conteudo, merges its HTML into an asset template and shows it in a WebView
 * whose relative links resolve against the html assets. A fetch that hits a ConnectionException
 * leaves the progress bar showing.
 */
package br.com.pritelin.ui.guiaestilo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.ui.WebviewActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Shows one style guide content, fetched by the id the extra carries, in the trends HTML template.
 */
@EActivity(R.layout.activity_detalhes_tendencias)
public class GuiaDeEstiloDetalhesActivity extends WebviewActivity {

    /**
     * Only its id and title are needed on entry; preencherConteudo replaces it with the fetched
     * copy.
     */
    @Extra
    Conteudo conteudo;

    @ViewById
    WebView descricao;

    @ViewById
    ProgressBar progressBar;

    @Bean
    PritelinServiceMapper mPritelinServiceMapper;

    @AfterViews
    void init() {
        initToolbar();
        setTitle(conteudo.getTitulo());
        obterConteudo();
    }

    /**
     * Offline nothing changes; showConnectionIndicator asks again when the connection returns.
     */
    @Background
    void obterConteudo() {
        try {
            // Runs off the main thread; the result reaches the UI thread through
            // preencherConteudo.
            preencherConteudo(mPritelinServiceMapper.buscarConteudoEspecifico(conteudo.getIdConteudo(), TipoConteudo.GUIA_ESTILO));
        } catch (ConnectionException e) {
            // Sem conexão, não faz nada.
        }
    }

    @UiThread
    void preencherConteudo(Conteudo conteudo) {
        this.conteudo = conteudo;
        progressBar.setVisibility(View.GONE);
        setTitle(conteudo.getTitulo());

        // The template's #HTML# marker is replaced with the content body before the images are
        // processed.
        String html = readFromfile("html/templateTendencias.html", this).replace("#HTML#", conteudo.getHtml());
        descricao.getSettings().setJavaScriptEnabled(true);
        descricao.setWebViewClient(new WebViewClient() {
            // Links outside the html assets open in another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Asset pages load in this same WebView. Returning true in both cases keeps the
                // WebView from loading external pages itself.
                if (!url.startsWith("file:///android_asset/html/")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // The asset base URL lets relative paths in the template resolve against assets/html.
        descricao.loadDataWithBaseURL("file:///android_asset/html/", processarImagensHtml(conteudo, html), "text/html", "UTF-8", null);
    }

    @Override
    public void showConnectionIndicator(boolean temConexao) {
        super.showConnectionIndicator(temConexao);
        // The content is fetched again every time the connection comes back, even if it already
        // loaded.
        if (temConexao) {
            obterConteudo();
        }
    }
}
