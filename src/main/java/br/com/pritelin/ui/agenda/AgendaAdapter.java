/*
 * Builds each row of the events list: it reuses or inflates the row view, caches its subviews in a
 * holder stored as the view's tag, then fills in the title, an image decoded from Base64 and a
 * date-period text. While isInitialLayout is true, each row fades in after a delay that grows with
 * its position. The owning fragment turns this off with setInitialLayout(false) after the first
 * layout pass, so rows scrolled in later appear without animation. Both date formats are built
 * once, in the constructor, from string resources.
 */
package br.com.pritelin.ui.agenda;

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

public class AgendaAdapter extends EndlessArrayAdapter<Conteudo> {

    private Context mContext;
    private int mLayout;
    private SimpleDateFormat mFormatoData;
    private SimpleDateFormat mFormatoDataComHora;
    /**
     * Starts true so that the rows drawn in the first layout pass are animated.
     */
    private boolean isInitialLayout = true;

    public AgendaAdapter(Context context, int layout, List<Conteudo> itens) {
        super(context, layout, itens);
        mContext = context;
        mLayout = layout;
        // The patterns come from resources, so the display format can change without code changes.
        mFormatoData = new SimpleDateFormat(mContext.getString(R.string.formato_data));
        mFormatoDataComHora = new SimpleDateFormat(mContext.getString(R.string.formato_data_hora));
    }

    @Override
    public View getDataRow(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(mLayout, parent, false);
        }

        // Freshly inflated views have no tag, so the holder is created once per view; recycled
        // views reuse it and skip findViewById.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        Conteudo conteudo = getItem(position);

        viewHolder.titulo.setText(conteudo.getTitulo());
        preencherImagem(viewHolder.imagem, conteudo);
        preencherData(viewHolder.data, conteudo);

        // Example: the row at position 3 waits 300 ms, then fades in over 100 ms, giving a
        // top-to-bottom cascade.
        if (isInitialLayout) {
            convertView.startAnimation(criarRevealAnimation(position));
        }

        return convertView;
    }

    private void preencherImagem(ImageView view, Conteudo conteudo) {
        // A null or empty image string clears the ImageView, so a recycled row does not keep the
        // previous item's picture.
        if (StringUtils.isNotEmpty(conteudo.getImgDestaque())) {
            byte[] decodedByte = Base64.decode(conteudo.getImgDestaque(), Base64.DEFAULT);
            view.setImageBitmap(BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length));
        } else {
            view.setImageDrawable(null);
        }
    }

    private void preencherData(TextView view, Conteudo conteudo) {

        // The start date always carries the hour; an optional end date is added on a second line
        // after the periodo_ate text, with the date only.
        String periodo = mFormatoDataComHora.format(conteudo.getDataInicial());

        if (conteudo.getDataFinal() != null) {
            periodo = periodo + "\n" + mContext.getString(R.string.periodo_ate) + mFormatoData.format(conteudo.getDataFinal());
        }

        view.setText(periodo);
    }

    private Animation criarRevealAnimation(int posicao) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        // setFillAfter keeps the row fully opaque once the fade ends.
        animation.setFillAfter(true);
        animation.setDuration(100);
        animation.setStartOffset(posicao * 100);
        return animation;
    }

    class ViewHolder {

        ImageView imagem;
        TextView titulo;
        TextView data;

        ViewHolder(View v) {
            imagem = (ImageView) v.findViewById(R.id.imagem);
            titulo = (TextView) v.findViewById(R.id.titulo);
            data = (TextView) v.findViewById(R.id.data);
        }
    }

    /**
     * Called by the fragment after the first layout pass so that rows added later are not
     * animated.
     */
    public void setInitialLayout(boolean isInitialLayout) {
        this.isInitialLayout = isInitialLayout;
    }
}
