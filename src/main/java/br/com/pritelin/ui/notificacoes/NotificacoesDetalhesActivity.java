/*
 * Shows one stored notification message, found by the id passed in as an extra: its title, its
 * HTML body, then either a YouTube video or a Base64 image, and a "go to" button whose label
 * depends on the message's link and content type. afterViews loads the Mensagem, tracks the screen
 * with the content type as a custom dimension, and fills the views, and the button hands that same
 * message to the inherited abrirConteudo. The player starts asynchronously, and the player and a
 * fullscreen flag are kept so that Back leaves fullscreen before closing the screen.
 */
package br.com.pritelin.ui.notificacoes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.mensagem.Mensagem;
import br.com.pritelin.bean.menuordenado.MenuOrdenado;
import br.com.pritelin.bean.menuordenado.menugeral.MenuFinder;
import br.com.pritelin.bean.menuordenado.menugeral.MenuMapper;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.BaseYouTubeActivity;
import br.com.pritelin.view.TagHandler;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_detalhes_notificacoes)
public class NotificacoesDetalhesActivity extends BaseNotificacoes implements YouTubePlayer.OnFullscreenListener {

    @ViewById
    TextView titulo;

    @ViewById
    TextView descricao;

    @ViewById
    Button irPara;

    @ViewById
    ImageView image;

    @ViewById
    ProgressBar progressBar;

    @Extra
    String idNotificacao;

    @StringRes(R.string.google_maps_youtube_key)
    String youtubeKey;

    private YouTubePlayerSupportFragment youtubeFragment;
    private Mensagem mensagem;

    private YouTubePlayer mYouTubePlayer;

    /**
     * Set by onFullscreen and read by onBackPressed; it stays false until the player reports a
     * fullscreen change.
     */
    private boolean bFullScreen;

    @AfterViews
    void afterViews(){
        initToolbar();

        // Takes the first local Mensagem whose id_notificacao matches. It is null once the message
        // is no longer stored, and the screen then closes.
        mensagem = Select.from(Mensagem.class).where(Condition.prop("id_notificacao").eq(idNotificacao)).first();

        if (mensagem != null) {
            HashMap<Integer, String> dimensions = new HashMap<>();
            dimensions.put(getResources().getInteger(R.integer.tipoDaNotificacao), mensagem.getTipoConteudo());
            // The screen name is formatted with dataHtml, and an empty string is used when it is
            // null so the format argument is never null.
            AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_notification_details, mensagem.getDataHtml() == null ? "" : mensagem.getDataHtml()), dimensions);
            preencherConteudo();
        } else {
            finish();
        }
    }

    @Click(R.id.irPara)
    void irPara() {
        abrirConteudo(mensagem);
    }

    public void preencherConteudo() {

        // The progress bar is hidden as soon as the stored content is being shown, because no
        // further loading happens here.
        progressBar.setVisibility(View.GONE);

        titulo.setText(mensagem.getDataHtml());

        titulo.setVisibility(mensagem.getDataHtml() != null ? View.VISIBLE : View.GONE);

        // The video container starts hidden and is shown again only when the message has a
        // non-empty video URL.
        findViewById(R.id.youtubeFragment).setVisibility(View.GONE);
        descricao.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod makes links in the HTML clickable, and TagHandler handles tags that
        // Html does not support itself; a null body shows the conteudo_invalido text instead.
        descricao.setText(Html.fromHtml(mensagem.getHtml() != null ? mensagem.getHtml() : getString(R.string.conteudo_invalido), null, new TagHandler()));

        // A video takes precedence over an image, so a message with both shows only the video; an
        // empty string counts as absent in both checks.
        if (mensagem.getUrlVideo() != null && !"".equals(mensagem.getUrlVideo())) {
            youtubeFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtubeFragment);
            findViewById(R.id.youtubeFragment).setVisibility(View.VISIBLE);
            inicializarViewYoutube();
        } else if (mensagem.getImgHtml() != null && !"".equals(mensagem.getImgHtml())) {
            byte[] decodedString = Base64.decode(mensagem.getImgHtml(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            // decodeByteArray returns null when the bytes are not a decodable image, and the image
            // view is then left as the layout defines it.
            if (decodedByte != null) {
                image.setImageBitmap(decodedByte);
                image.setVisibility(View.VISIBLE);
            }
        }

        // Label order for an internal link: a link matching a Loja ID_LOJA gives the store name,
        // the listed post types give "post", a type in the inherited tipoConteudo map gives its
        // string resource, and EVENTO gives the custom menu name or "Evento". If none match, the
        // button is shown with its layout text.
        if (mensagem.getLink() != null) {
            irPara.setVisibility(View.VISIBLE);
            if (Select.from(Loja.class).where(Condition.prop("ID_LOJA").eq(mensagem.getLink())).count() > 0) {
                irPara.setText(getString(R.string.ir_para) + " " + Select.from(Loja.class).where(Condition.prop("ID_LOJA").eq(mensagem.getLink())).first().getName());
            } else if (mensagem.getTipoConteudo().equals("EVENTOS") || mensagem.getTipoConteudo().equals("GUIA_ESTILO") || mensagem.getTipoConteudo().equals("VIEWS") || mensagem.getTipoConteudo().equals("TENDENCIAS") || mensagem.getTipoConteudo().equals("PERSONAL_SHOPPER")) {
                irPara.setText(getString(R.string.ir_para) + " post");
            } else if (tipoConteudo.containsKey(mensagem.getTipoConteudo())) {
                irPara.setVisibility(View.VISIBLE);
                irPara.setText(getString(R.string.ir_para) + " " + getString(tipoConteudo.get(mensagem.getTipoConteudo())));
            } else if (mensagem.getTipoConteudo().equals("EVENTO")) {
                MenuOrdenado menuOrdenado = MenuFinder.findMenuOrdenadoPorTipo(MenuMapper.EVENTO);
                if (menuOrdenado != null) {
                    irPara.setText(getString(R.string.ir_para) + " " + StringUtils.defaultString(menuOrdenado.getNomeCustomizado(), "Evento"));
                } else {
                    irPara.setText(getString(R.string.ir_para) + " " + "Evento");
                }
            }
        } else if (mensagem.getLinkExterno() != null) {
            irPara.setVisibility(View.VISIBLE);
            irPara.setText(getString(R.string.ir_para) + " " + getString(R.string.site));
        } else if (tipoConteudo.containsKey(mensagem.getTipoConteudo())) {
            irPara.setVisibility(View.VISIBLE);
            irPara.setText(getString(R.string.ir_para) + " " + getString(tipoConteudo.get(mensagem.getTipoConteudo())));
        }

    }

    private void inicializarViewYoutube() {

        youtubeFragment.initialize(youtubeKey, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
                youTubePlayer.setOnFullscreenListener(NotificacoesDetalhesActivity.this);
                mYouTubePlayer = youTubePlayer;

                // When the player restored its own state, the video is already loaded, so it is
                // cued only on a fresh start; cueVideo loads the video without starting playback.
                if (!wasRestored) {
                    youTubePlayer.cueVideo(BaseYouTubeActivity.parseYoutubeVideoId(mensagem.getUrlVideo()));
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });
    }

    @Override
    public void onFullscreen(boolean b) {
        bFullScreen = b;
    }

    @Override
    public void onBackPressed() {
        // While the video is fullscreen, Back only leaves fullscreen and keeps the screen open.
        if (bFullScreen) {
            mYouTubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }
}
