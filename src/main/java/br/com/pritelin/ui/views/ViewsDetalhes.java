/*
 * Opens the video of one content item, given its id. After the toolbar is set up, the item is
 * fetched on a background thread, and on the UI thread the YouTube standalone player is launched
 * for its video. A toast is shown when no app can handle the player intent. The activity finishes
 * itself either way, and a fetch that fails on connection is retried when a connection is
 * reported.
 */
package br.com.pritelin.ui.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.ui.BaseYouTubeActivity;
import br.com.pritelin.ui.ToolbarActivity;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_detalhes_views)
public class ViewsDetalhes extends ToolbarActivity {

	@Extra Long idConteudo;
	@StringRes(R.string.google_maps_youtube_key) String youtubeKey;

	@Bean PritelinServiceMapper mPritelinServiceMapper;

	@AfterViews void init() {
		initToolbar();
		buscarConteudo();
	}

	/**
	 * A ConnectionException is swallowed here, leaving the activity open; the retry comes from
	 * showConnectionIndicator.
	 */
	@Background   void buscarConteudo() { // busca o conteúdo pelo ID
		Conteudo c;
		try {
			c = mPritelinServiceMapper.buscarConteudoEspecifico(idConteudo, TipoConteudo.VIEWS);
			abrirView(c);
		} catch (ConnectionException e) { // ignora
		}
	}


	/*
	* Se o player do YouTube estiver disponível, abre o vídeo.
	* Senão, mostra uma mensagem.
	*  */
	@UiThread void abrirView(Conteudo conteudo) { // abrir o conteudo
		try {
			// The player intent starts at 0 ms with autoplay on and lightbox mode off.
			Intent it = YouTubeStandalonePlayer.createVideoIntent(this, youtubeKey, BaseYouTubeActivity.parseYoutubeVideoId(conteudo.getVideo()), 0, true, false);
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.instale_youtube), Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@Override
	public void showConnectionIndicator(boolean hasConnection) {
		super.showConnectionIndicator(hasConnection);
		// Re-runs the fetch whenever a connection is reported, which covers a fetch that failed
		// earlier.
		if (hasConnection) {
			buscarConteudo();
		}
	}
}
