/*
 * Shows the full text of one trend content in a WebView, with actions to favorite and share it. A
 * Conteudo and a title arrive as intent extras. The complete content is fetched on a background
 * thread and rendered on the UI thread into an HTML template read from assets. The bCarregado flag
 * links these steps: it is cleared when a fetch starts and set only after a non-null result is
 * rendered, and the favorite action is refused while it is false. A regained connection triggers a
 * new fetch.
 */
package br.com.pritelin.ui.tendencias;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.ui.WebviewActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_detalhes_tendencias)
public class TendenciasDetalhesActivity extends WebviewActivity {

    @Extra
    Conteudo conteudo;

    @Extra
    String titulo;

    @ViewById
    WebView descricao;

    @ViewById
    ProgressBar progressBar;

    @Bean
    PritelinServiceMapper mPritelinServiceMapper;

    private boolean bFavorito;
    private boolean bCarregado = false;

    @AfterViews
    void init() {
        initToolbar();
        // Falls back to the generic trends title when the extra is blank or null.
        getSupportActionBar().setTitle(StringUtils.defaultIfBlank(titulo, getString(R.string.tendencias)));
        obterConteudo();
    }

    @Background
    void obterConteudo() {
        // Cleared at the start of every fetch, so the favorite action is blocked while a reload is
        // in progress.
        bCarregado = false;

        try {
            // Runs off the UI thread; the extra only supplies the id and type used to fetch the
            // full record.
            Conteudo conteudo = mPritelinServiceMapper.buscarConteudoEspecifico(this.conteudo.getIdConteudo(),
                    this.conteudo.getTipoConteudo());
            preencherConteudo(conteudo);

        } catch (ConnectionException ex) {
            //Em caso de erro bCarregado permanece falso e o usuário é avisado ao tentar favoritar o conteúdo
            return;
        }
    }

    @UiThread
    void preencherConteudo(Conteudo conteudo) {
        // A null result keeps the progress bar visible and leaves bCarregado false.
        if (conteudo != null) {
            this.conteudo = conteudo;
            preencherDescricao();
            progressBar.setVisibility(View.GONE);
            bCarregado = true;
        }
    }

    private void preencherDescricao() {
        String html = readFromfile("html/templateTendencias.html", this);
        // The fetched HTML goes into the template at the #HTML# marker.
        html = html.replace("#HTML#", conteudo.getHtml());
        descricao.getSettings().setJavaScriptEnabled(true);
        descricao.getSettings().setDomStorageEnabled(true);

        descricao.setWebChromeClient(new WebChromeClient());
        descricao.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            /**
             * Intercepta o carregamento de URLs no webview
             * Se uam URL é externa, deve ser aberta no navegador
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links outside the bundled html assets folder go to whichever app handles
                // ACTION_VIEW, while links inside it stay in this WebView; returning true marks
                // the load as handled here in both cases.
                if (!url.startsWith("file:///android_asset/html/")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                 } else {
                    view.loadUrl(url);
                }

                return true;
            }
        });
        // The asset base URL makes relative references in the template resolve against the bundled
        // html folder.
        descricao.loadDataWithBaseURL("file:///android_asset/html/", processarImagensHtml(conteudo, html), "text/html", "UTF-8", null);
    }

    @OptionsItem(R.id.favorito)
    void adicionarRemoverFavorito(MenuItem item) {
        if (bCarregado) {
            if (bFavorito) {
                removerFavorito();
            } else {
                adicionarFavorito();

            }

            // The flag and icon are flipped after the store change, so the star matches the state
            // just written.
            bFavorito = (!bFavorito);
            item.setIcon(bFavorito ? R.drawable.ic_selected_star : R.drawable.ic_star);
        } else {
            Toast.makeText(this, getString(R.string.conteudo_nao_carregado), Toast.LENGTH_SHORT).show();
        }
    }

    private void adicionarFavorito() {
        // Saving the Conteudo to the local store marks it as a favorite, and onCreateOptionsMenu
        // checks for that record.
        conteudo.save();
    }

    private void removerFavorito() {
        Conteudo cont = Conteudo.findById(conteudo.getIdConteudo());
        if (cont != null) {
            cont.delete();
        }
    }

    @OptionsItem(R.id.compartilhar)
    void compartilhar() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, conteudo.getUrlConteudo());
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.compartilhar_com)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.tendencias, menu);

        // A stored record with this content's id means the content is already a favorite.
        bFavorito = (Conteudo.findById(conteudo.getIdConteudo()) != null);

        MenuItem item = menu.findItem(R.id.favorito);
        // Visitor users never see the favorite action.
        item.setVisible(!Usuario.findUnique().isVisitante());
        item.setIcon(bFavorito ? R.drawable.ic_selected_star : R.drawable.ic_star);

        if (Usuario.findUnique().isVisitante()) {
            item.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void showConnectionIndicator(boolean temConexao) {
        super.showConnectionIndicator(temConexao);

        // Fetches again whenever the connection is reported as available.
        if (temConexao) obterConteudo();
    }
}
