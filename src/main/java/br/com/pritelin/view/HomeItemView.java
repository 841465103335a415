/*
 * A tile that inflates a layout with a title, a caption and an image, and fills them at
 * construction from this view's styled XML attributes. A bold typeface is applied to both texts
 * when it loads. Public setters replace the image or the texts afterwards. Each setter first looks
 * its child view up again if the field is still null, so it works on the inflated layout in every
 * case.
 */
package br.com.pritelin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.toolbox.Typefaces;

public class HomeItemView extends RelativeLayout {

    private TextView mTitulo;
    private TextView mLegenda;
    private ImageView mImagem;

    public HomeItemView(Context context) {
        this(context, null);
    }

    public HomeItemView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        // Check the incoming attributes for desired text and image
        final TypedArray a =
                context.obtainStyledAttributes(attributeSet, R.styleable.HomeItemView, 0, 0);
        // Indexes 0 to 2 follow the attribute order of the HomeItemView styleable; a missing
        // attribute comes back null, which setText shows as empty text and setImageDrawable shows
        // as no image.
        final String atributoTitulo = a.getString(0);
        final String atributoLegenda = a.getString(1);
        final Drawable atributoImagem = a.getDrawable(2);
        // The values are copied into locals first, because the TypedArray must not be read after
        // recycle returns it.
        a.recycle();

        // May yield null, in which case the check further down keeps the layout's own typeface on
        // both texts.
        Typeface jsnsBoldFont = Typefaces.get(context, "fonts/JosefinSansBold.ttf");

        // Inflates a home item
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes it the parent of the layout's children, so the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.home_item, this, true);

        // Obtain the sub-elements
        mTitulo = (TextView) findViewById(R.id.titulo);
        mTitulo.setText(atributoTitulo);

        mLegenda = (TextView) findViewById(R.id.legenda);
        mLegenda.setText(atributoLegenda);

        if (jsnsBoldFont != null) {
            mTitulo.setTypeface(jsnsBoldFont);
            mLegenda.setTypeface(jsnsBoldFont);
        }

        mImagem = (ImageView) findViewById(R.id.imagem);
        mImagem.setImageDrawable(atributoImagem);

    }

    public void setImagem(Drawable drawable) {
        if (mImagem == null) {
            mImagem = (ImageView) findViewById(R.id.imagem);
        }
        mImagem.setImageDrawable(drawable);
    }

    public void setImagem(int idResource) {
        if (mImagem == null) {
            mImagem = (ImageView) findViewById(R.id.imagem);
        }
        mImagem.setImageResource(idResource);
    }

    /**
     * Non-empty text is decoded as standard Base64 into image bytes, then into a bitmap; if those
     * bytes are not an image, decodeByteArray returns null and the image is cleared. Null or ""
     * shows the promocao drawable instead.
     */
    public void setImagem(String baseBytes) {
        if (mImagem == null) {
            mImagem = (ImageView) findViewById(R.id.imagem);
        }
        if (!TextUtils.isEmpty(baseBytes)) {
            byte[] decoded = Base64.decode(baseBytes, Base64.DEFAULT);
            mImagem.setImageBitmap(BitmapFactory.decodeByteArray(decoded, 0, decoded.length));
        } else {
            mImagem.setImageResource(R.drawable.promocao);
        }
    }

    public void setTitle(String title) {
        if (mTitulo == null) {
            mTitulo = (TextView) findViewById(R.id.titulo);
        }
        // Null or empty input becomes "", so the title is blanked rather than left as it was.
        if (!TextUtils.isEmpty(title)) {
            mTitulo.setText(title);
        } else {
            mTitulo.setText("");
        }
    }

    public void setSubtitle(String subtitle) {
        if (mLegenda == null) {
            mLegenda = (TextView) findViewById(R.id.legenda);
        }
        mLegenda.setText(subtitle);
        // As with the title, null or empty input ends as "".
        if (!TextUtils.isEmpty(subtitle)) {
            mLegenda.setText(subtitle);
        } else {
            mLegenda.setText("");
        }
    }
}
