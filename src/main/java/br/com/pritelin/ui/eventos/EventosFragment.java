/*
 * Shows the events page inside this fragment's WebView. Once views are bound, it looks up the
 * ordered menu entry of type EVENTO. If one exists, it enables JavaScript, keeps link navigation
 * in the same WebView and loads the entry's URL. With no entry, the WebView is left empty.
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
public class EventosFragment extends Fragment {

    @ViewById
    WebView evento;

    @AfterViews
    public void afterViews() {
        MenuOrdenado menuEvento = MenuFinder.findMenuOrdenadoPorTipo(MenuMapper.EVENTO);
        if (menuEvento != null) {
            evento.getSettings().setJavaScriptEnabled(true);

            evento.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true keeps followed links inside this
                    // WebView instead of passing them to an external browser.
                    view.loadUrl(url);
                    return true;
                }
            });

            // defaultString turns a null URL into an empty string, so loadUrl never receives null.
            evento.loadUrl(StringUtils.defaultString(menuEvento.getUrl(), ""));
        }
    }
}
