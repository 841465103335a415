/*
 * Shows the custom theatre page for the TEATRO_CUSTOMIZADO menu entry. It reuses the events layout
 * and its evento WebView. If the entry exists, it enables JavaScript, keeps navigation in the same
 * view and loads the entry's URL. Otherwise nothing is loaded.
 */
package br.com.pritelin.ui.eventos;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.pritelin.R;
import br.com.pritelin.bean.menuordenado.MenuOrdenado;
import br.com.pritelin.bean.menuordenado.menugeral.MenuFinder;
import br.com.pritelin.bean.menuordenado.menugeral.MenuMapper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.fragment_eventos)
public class TeatroCustomizadoFragment extends Fragment {

    @ViewById
    WebView evento;

    @AfterViews
    public void afterViews() {
        MenuOrdenado menuEvento = MenuFinder.findMenuOrdenadoPorTipo(MenuMapper.TEATRO_CUSTOMIZADO);

        if (menuEvento != null) {
            evento.getSettings().setJavaScriptEnabled(true);

            evento.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after loading in the same view stops the WebView from opening
                    // links in a separate browser.
                    view.loadUrl(url);
                    return true;
                }
            });

            // A null URL from the menu entry is turned into an empty string before loading.
            evento.loadUrl(StringUtils.defaultString(menuEvento.getUrl(), ""));
        }
    }
}
