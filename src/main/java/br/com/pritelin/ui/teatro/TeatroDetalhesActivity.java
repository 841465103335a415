/*
 * Shows one event, received as the conteudo extra, and then replaces it with the full content
 * fetched in the background by its id. On the UI thread the fetched content hides the progress
 * bar, its HTML is wrapped in an asset template and loaded into a WebView, and the agendar button
 * is shown if the event has not ended yet. Clicking that button opens a calendar edit screen
 * filled with the event times and text. When the connection indicator reports a connection again,
 * the fetch is repeated.
 */
package br.com.pritelin.ui.teatro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.ui.WebviewActivity;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.time.DateUtils;

@EActivity(R.layout.activity_detalhes_teatro)
public class TeatroDetalhesActivity extends WebviewActivity {

    @Bean
    PritelinServiceMapper mPritelinServiceMapper;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    Button agendar;

    @Extra
    Conteudo conteudo;

    @ViewById
    WebView descricao;

    @AfterViews
    void init() {
        // The toolbar is set up before the fetch starts, because the fetch result returns later on
        // the UI thread.
        initToolbar();
        obterConteudo();
    }

    @Background
    void obterConteudo() {
        try {
            // Only the id of the extra is used. A ConnectionException is swallowed, so the
            // progress bar stays visible until showConnectionIndicator triggers another fetch.
            preencherConteudo(mPritelinServiceMapper.buscarConteudoEspecifico(conteudo.getIdConteudo(), TipoConteudo.EVENTOS));
        } catch (ConnectionException e) {
            //Sem conexão, não faz nada.
        }
    }

    @UiThread
    void preencherConteudo(Conteudo conteudo) {
        progressBar.setVisibility(View.GONE);
        // From here on, the fetched content replaces the extra, so agendar and the button check
        // read the full data.
        this.conteudo = conteudo;
        preencherDescricao();
        configurarBotaoAgendar();
    }

    @Click(R.id.agendar)
    void agendar() {
        // An event with no end date is booked as ending at its start time.
        Date dataFim = conteudo.getDataFinal() != null ? conteudo.getDataFinal() : conteudo.getDataInicial();
        Intent intent = new Intent(Intent.ACTION_EDIT);
        // This is the calendar event item type; beginTime and endTime are epoch milliseconds, and
        // the event title is filled from the content description.
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("beginTime", conteudo.getDataInicial().getTime());
        intent.putExtra("allDay", false);
        intent.putExtra("endTime", dataFim.getTime());
        intent.putExtra("title", conteudo.getDescricao());
        startActivity(intent);
    }

    private void preencherDescricao() {
        // The asset template is read, and its #HTML# marker is replaced by the content HTML.
        String html = readFromfile("html/eventos/templateEventos.html", this);
        html = html.replace("#HTML#", conteudo.getHtml());
        descricao.getSettings().setJavaScriptEnabled(true);
        descricao.getSettings().setDomStorageEnabled(true);
        descricao.setWebChromeClient(new WebChromeClient());
        descricao.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only pages under the asset html folder load inside the WebView; any other URL is
                // handed to an external app with ACTION_VIEW. Returning true in both cases stops
                // the WebView from loading the URL on its own.
                if (!url.startsWith("file:///android_asset/html/")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

        });

        // With the asset html folder as base URL, relative paths in the template resolve to
        // bundled files.
        descricao.loadDataWithBaseURL("file:///android_asset/html/", processarImagensHtml(conteudo, html), "text/html", "UTF-8", null);

    }

    private void configurarBotaoAgendar() {
        Date dataFim = conteudo.getDataFinal() != null ? conteudo.getDataFinal() : conteudo.getDataInicial();

        // Both dates are compared at minute precision, and the button shows while now is not later
        // than the end. For example, an end of 20:30:00 and a now of 20:30:45 truncate to equal
        // minutes, so the button still shows. This code only ever makes it visible.
        if (DateUtils.truncatedCompareTo(new Date(), dataFim, Calendar.MINUTE) <= 0) {
            agendar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showConnectionIndicator(boolean connected) {
        super.showConnectionIndicator(connected);
        // Each report of a connection starts a new fetch; a successful one refills the screen.
        if (connected) {
            obterConteudo();
        }
    }
}
