/*
 * Shows the details of one Adora item received as an intent extra. It formats the item's start
 * date into the title, fills the name, brand, categories and description, and loads the highlight
 * image with Picasso. It then copies the URLs of the item's HTML images into `thumbnails` and
 * loads up to three of them into thumbnail views. Tapping a thumbnail opens `ImageDialogActivity`
 * with the whole URL array and the tapped index. When connectivity comes back,
 * `showConnectionIndicator` runs `afterViews` again to rebind everything.
 */
package br.com.pritelin.ui.adora;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.adora.Adora;
import br.com.pritelin.integration.bean.conteudo.ImagemBase64;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.ui.ToolbarActivity;
import br.com.pritelin.ui.login.LoginActivity_;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_adora_detalhes)
public class DetalhesAdoraActivity extends ToolbarActivity {

    @ViewById
    TextView titulo, nomeProduto, marca, categoria, descricao;
    @ViewById
    ImageView image, thumbnail1, thumbnail2, thumbnail3;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    LinearLayout thumbnailContainer;
    @Extra
    Adora conteudoAdora;
    @StringRes(R.string.id_shopping)
    String idShopping;
    /**
     * Holds every image URL from `getImgsHtml`, not only the three shown, so the carousel can page
     * through all of them; it stays null when that list is null.
     */
    private String[] thumbnails;

    @Bean
    PritelinServiceMapper mServiceMapper;

    private View.OnClickListener listener;

    @AfterViews
    void afterViews() {
        initToolbar();
        setTitle(getString(R.string.adora));
        // Uses the same date pattern resource as `ProdutosAdoraAdapter`, so the list row and this
        // screen show the date the same way.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.formato_data_adora));
        String dataFormatada = sdf.format(conteudoAdora.getDataInicial());
        titulo.setText(dataFormatada);
        nomeProduto.setText(conteudoAdora.getTitulo());
        marca.setText(conteudoAdora.getMarca());
        categoria.setText(conteudoAdora.getCategorias());
        descricao.setText(conteudoAdora.getDescricao());
        Picasso.with(this).load(conteudoAdora.getImgDestaque()).into(image);

        List<ImagemBase64> imgsHtml = conteudoAdora.getImgsHtml();
        if (imgsHtml != null) {
            int size = imgsHtml.size();
            thumbnails = new String[size];
            for (int index = 0; index < size; index++) {
                thumbnails[index] = conteudoAdora.getImgsHtml().get(index).getUrlImg();
            }
            // At most three thumbnail views exist, so a longer list fills only the first three.
            fillThumbnails(Math.min(size, 3));
        }
    }

    /**
     * Expects 0 to 3; any other value matches no case and fills nothing. For size 2, it enters at
     * case 2, binds index 1 to `thumbnail2`, then falls into case 1 and binds index 0 to
     * `thumbnail1`.
     */
    public void fillThumbnails(int size) {
        // Intentional fall-through: each case also fills the thumbnails below it
        switch (size) {
            case 3:
                setEventItemCarousel(2, thumbnail3);
            case 2:
                setEventItemCarousel(1, thumbnail2);
            case 1:
                setEventItemCarousel(0, thumbnail1);
                break;
        }
    }

    /**
     * Visibility changes only in the Picasso callback: visible on success, gone on error. An empty
     * URL skips loading and leaves the layout's visibility, but the click listener is still
     * attached; `index` must be below `thumbnails.length`.
     */
    private void setEventItemCarousel(final int index, final ImageView thumbnail) {
        if (StringUtils.isNotEmpty(thumbnails[index]))
            Picasso.with(this).load(thumbnails[index]).into(thumbnail, new Callback() {
                @Override
                public void onSuccess() {
                    thumbnail.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    thumbnail.setVisibility(View.GONE);
                }
            });
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCarousel(index);
            }
        });
    }

    private void openCarousel(int position) {
        // The full array is passed so the carousel can page past the three thumbnails. The intent
        // is started from the application context rather than the activity, which Android allows
        // only with `FLAG_ACTIVITY_NEW_TASK`.
        ImageDialogActivity_.intent(getApplicationContext()).imagesURL(thumbnails).position(position).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
    }

    @UiThread
    void setError(String error) {
        // Not cancelable, so the dialog closes only through its OK button.
        new MaterialDialog.Builder(this).title("Oops").content(error).positiveText("OK").callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                dialog.dismiss();
            }
        }).cancelable(false).show();
    }

    @UiThread
    void logout() {
        // Clears the Facebook session before opening the login screen, which receives the boolean
        // extra `ERRO_USUARIO_NAO_EXISTE` set to true.
        LoginManager.getInstance().logOut();
        startActivity(new Intent(this, LoginActivity_.class).putExtra("ERRO_USUARIO_NAO_EXISTE", true));
    }

    @Override
    public void showConnectionIndicator(boolean isConnected) {
        super.showConnectionIndicator(isConnected);
        if (isConnected) {
            // Rebinds all fields, reloads the images and replaces the thumbnail click listeners.
            afterViews();
        }
    }
}
