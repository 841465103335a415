/*
 * Turns each Conteudo into a list row showing its title, its Base64 highlight image decoded to a
 * bitmap, and a formatted date period. Each inflated row keeps a ViewHolder in its tag, so the
 * child views are looked up only once and recycled rows are refilled in place. While the
 * initial-layout flag is true, every row fades in with a delay that grows with its position. The
 * owner clears the flag through setInitialLayout once the first layout is done, so rows that
 * appear later while scrolling show at once.
 */
package br.com.pritelin.ui.teatro;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.ui.EndlessArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TeatroAdapter extends EndlessArrayAdapter<Conteudo> {

    private Context mContext;
    private int mLayout;

    /**
     * Indica se o layout está sendo feito inicialmente, para poder fazer uma animação.
     */
    private boolean isInitialLayout = true;
    private SimpleDateFormat mFormatoData;
    private SimpleDateFormat mFormatoDataComHora;

    public TeatroAdapter(Context context, int resId, List<Conteudo> eventos) {
        super(context, resId, eventos);
        mContext = context;
        mLayout = resId;
        // Both patterns come from string resources and are built once here, then reused for every
        // row.
        mFormatoData = new SimpleDateFormat(mContext.getString(R.string.formato_data));
        mFormatoDataComHora = new SimpleDateFormat(mContext.getString(R.string.formato_data_hora));
    }

    @Override
    public View getDataRow(int position, View convertView, final ViewGroup parent) {

        // A null convertView means there is no row to recycle; attachToRoot is false because the
        // ListView adds the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(mLayout, parent, false);
        }

        // A recycled row already carries its holder, so findViewById runs only when a row is first
        // inflated.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        Conteudo conteudo = getItem(position);

        viewHolder.titulo.setText(conteudo.getTitulo());

        preencherImagem(viewHolder.imagem, conteudo);

        preencherData(viewHolder.data, conteudo);

        // Without this check, every recycled row would fade in again each time the list scrolls.
        if (isInitialLayout) {
            convertView.startAnimation(criarRevealAnimation(position));
        }
        return convertView;

    }

    /**
     * An empty image string clears the ImageView, so a recycled row does not keep the
     * previous item's picture.
     */
    private void preencherImagem(ImageView imagem, Conteudo conteudo) {
        if (StringUtils.isNotEmpty(conteudo.getImgDestaque())) {
            byte[] imagemDecodificada = Base64.decode(conteudo.getImgDestaque(), Base64.DEFAULT);
            imagem.setImageBitmap(BitmapFactory.decodeByteArray(imagemDecodificada, 0, imagemDecodificada.length));
        } else {
            imagem.setImageDrawable(null);
        }
    }

    private void preencherData(TextView textData, Conteudo conteudo) {
        // The start date is always formatted with time, so getDataInicial must not be null; an end
        // date adds a second line with the periodo_ate text and the date only.
        String periodo = mFormatoDataComHora.format(conteudo.getDataInicial());
        if (conteudo.getDataFinal() != null) {
            periodo += "\n" + mContext.getString(R.string.periodo_ate) + mFormatoData.format(conteudo.getDataFinal());
        }
        textData.setText(periodo);
    }

    private Animation criarRevealAnimation(int position) {
        Animation reveal = new AlphaAnimation(0f, 1f);
        // Fill-after keeps the row at full opacity once the fade ends.
        reveal.setFillAfter(true);
        reveal.setDuration(100);
        // Each fade lasts 100 ms and is offset by 100 ms per position; for example, position 3
        // starts at 300 ms and is fully shown at 400 ms, so rows appear one after another.
        reveal.setStartOffset(position * 100);
        return reveal;
    }

    public void setInitialLayout(boolean isInitialLayout) {
        this.isInitialLayout = isInitialLayout;
    }

    /**
     * Caches the image, title and date views of one row.
     */
    class ViewHolder {
        ImageView imagem;
        TextView titulo;
        TextView data;

        ViewHolder(View view) {
            imagem = (ImageView) view.findViewById(R.id.imagem);
            titulo = (TextView) view.findViewById(R.id.titulo);
            data = (TextView) view.findViewById(R.id.data);
        }
    }

}
