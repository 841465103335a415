/*
 * Shows the full detail of one event. It opens with a Conteudo extra, fetches the complete record
 * on a background thread, and then, on the UI thread, hides the progress bar, replaces the extra
 * with the fetched record, logs a screen view, renders the HTML body in a WebView and shows the
 * scheduling button if the event has not yet ended. The button opens the device calendar editor,
 * prefilled. When connectivity comes back, showConnectionIndicator fetches again. The field must
 * be replaced before analytics and rendering, because both read it.
 */
package br.com.pritelin.ui.agenda;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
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
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.WebviewActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.time.DateUtils;

@EActivity(R.layout.activity_detalhes_agenda)
public class AgendaDetalhesActivity extends WebviewActivity {

    @ViewById
    ProgressBar progressBar;
    @ViewById
    Button agendar;
    @ViewById
    WebView descricao;
    @Extra
    Conteudo conteudo;

    @Bean
    PritelinServiceMapper mPritelinServiceMapper;

    @AfterViews
    void init() {
        initToolbar();
        // Only the id of the extra is needed here; the rest of the screen waits for the fetched
        // record.
        obterConteudo();
    }

    private void logAnalyticsScreenView() {
        java.util.HashMap<Integer, String> dimensions = new HashMap<>();
        // The dimension is keyed by a resource integer; an event with no type sends an empty
        // string.
        dimensions.put(getResources().getInteger(R.integer.categoriaEvento), conteudo.getTipoConteudo() != null ? conteudo.getTipoConteudo().name() : "");
        String analyticsScreenTitle = String.format(getString(R.string.analytics_detalhes_agenda), conteudo.getTitulo());
        AnalyticsTracker.getInstance().trackScreen(getApplication(), analyticsScreenTitle, dimensions);
    }

    @Background
    void obterConteudo() {
        // A ConnectionException leaves the progress bar showing; a later reconnection reported
        // through showConnectionIndicator calls this again.
        try {
            preencherConteudo(
                    mPritelinServiceMapper.buscarConteudoEspecifico(
                            conteudo.getIdConteudo(), TipoConteudo.EVENTOS));
        } catch (ConnectionException e) {
        }
    }

    @UiThread
    void preencherConteudo(Conteudo conteudo) {
        progressBar.setVisibility(View.GONE);
        // Replaces the summary passed in the extra, because the three calls below read this field.
        this.conteudo = conteudo;

        logAnalyticsScreenView();
        preencherDescricao();
        configurarBotaoAgendar();
    }

    @Click(R.id.agendar)
    void agendar() {
        logAnalyticsEventAgendar();
        // With no end date, the end falls back to the start, so the calendar entry begins and ends
        // at the same moment.
        Date data = conteudo.getDataFinal() != null ? conteudo.getDataFinal() : conteudo.getDataInicial();

        final Intent intent = new Intent(Intent.ACTION_EDIT);
        // The calendar event item type, paired with ACTION_EDIT, makes the calendar app open a
        // prefilled new-event form.
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, conteudo.getDataInicial().getTime());
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, data.getTime());
        intent.putExtra(CalendarContract.Events.TITLE, conteudo.getDescricao());
        startActivity(intent);
    }

    private void logAnalyticsEventAgendar() {
        java.util.HashMap<Integer, String> dimensions = new HashMap<>();
        dimensions.put(getResources().getInteger(R.integer.categoriaEvento), conteudo.getTipoConteudo() != null ? conteudo.getTipoConteudo().name() : "");
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                getString(R.string.analytics_category_agenda),
                getString(R.string.analytics_action_agendar),
                conteudo.getTitulo(),
                AnalyticsTracker.DEFAULT_EVENT_VALUE,
                dimensions);
    }


    private void preencherDescricao() {
        String template = readFromfile("html/eventos/templateEventos.html", this);
        // The template's #HTML# placeholder is replaced by the event's HTML body.
        String html = template.replace("#HTML#", conteudo.getHtml());

        descricao.getSettings().setJavaScriptEnabled(true);
        descricao.getSettings().setDomStorageEnabled(true);
        descricao.setWebChromeClient(new WebChromeClient());
        descricao.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links outside the bundled html assets open in an external app through
                // ACTION_VIEW; asset links stay in this WebView. Returning true stops the WebView
                // from loading the URL by itself.
                if (!url.startsWith("file:///android_asset/html/")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }
        });
        // The asset base URL lets relative paths in the template resolve to files under
        // assets/html.
        descricao.loadDataWithBaseURL("file:///android_asset/html/", processarImagensHtml(conteudo, html), "text/html", "UTF-8", null);
    }

    private void configurarBotaoAgendar() {
        Date data = conteudo.getDataFinal() != null ? conteudo.getDataFinal() : conteudo.getDataInicial();
        // The comparison is at minute precision. Example: for an event ending at 14:30, it gives 0
        // at 14:30:45, so the button shows, and 1 at 14:31, so it stays as laid out.
        int isTodayEqualsEvent = DateUtils.truncatedCompareTo(new Date(), data, Calendar.MINUTE);
        if (isTodayEqualsEvent <= 0) {
            agendar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showConnectionIndicator(boolean isConnected) {
        super.showConnectionIndicator(isConnected);
        // A regained connection retries the fetch.
        if (isConnected) {
            obterConteudo();
        }
    }
}
