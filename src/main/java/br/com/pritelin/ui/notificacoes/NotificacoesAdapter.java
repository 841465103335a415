/*
 * Binds notification messages to list rows. getView reuses recycled row views, caches their child
 * views in a ViewHolder stored as the view tag, and fills colour, title, date, optional Base64
 * image, text and read state from each Mensagem. Each row's delete button hands its message to the
 * DeleteListener given in the constructor, which does the removal.
 */
package br.com.pritelin.ui.notificacoes;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.mensagem.Mensagem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NotificacoesAdapter extends ArrayAdapter<Mensagem> {

    private SimpleDateFormat mFormatoData;
    private int mLayout;
    private Context mContext;
    private DeleteListener<Mensagem> mDeleteListener;

    public NotificacoesAdapter(Context context, int resource, List<Mensagem> objects, DeleteListener<Mensagem> listener) {
        super(context, resource, objects);
        mContext = context;
        mLayout = resource;
        mDeleteListener = listener;
        // The date pattern comes from a string resource and is built once per adapter, using the
        // default locale.
        mFormatoData = new SimpleDateFormat(mContext.getString(R.string.formato_data));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(mLayout, parent, false);
        }

        // A freshly inflated view has no tag yet; a recycled view already carries its holder, so
        // the findViewById lookups run once per row view.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        final Mensagem mensagem = getItem(position);

        // The channel's colour resource tints both the side indicator and the title.
        viewHolder.indicadorCanal.setBackgroundColor(mContext.getResources().getColor(mensagem.getCanal().getCor()));
        viewHolder.titulo.setText(mensagem.getTitulo());
        viewHolder.titulo.setTextColor(mContext.getResources().getColor(mensagem.getCanal().getCor()));
        preencherData(viewHolder.data, mensagem.getData());
        preencherImagem(viewHolder.imagem, mensagem.getImg());
        viewHolder.texto.setText(mensagem.getMensagem());
        // The unread dot and the read overlay are both set on every bind, so a recycled row never
        // keeps the previous message's state.
        viewHolder.indicadorNaoLida.setVisibility(mensagem.isLida() ? View.INVISIBLE : View.VISIBLE);
        viewHolder.overlay.setVisibility(mensagem.isLida() ? View.VISIBLE : View.INVISIBLE);

        listenerExcluir(viewHolder.excluir, mensagem);

        return convertView;
    }

    private void preencherImagem(ImageView imagem, String base64) {
        // The image is decoded from Base64 on every bind, on the UI thread; if the bytes are not a
        // decodable image, decodeByteArray returns null and the view stays visible but blank.
        if (StringUtils.isNotEmpty(base64)) {
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
            imagem.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
            imagem.setVisibility(View.VISIBLE);
        } else {
            imagem.setVisibility(View.GONE);
            // Clearing the bitmap keeps a recycled row from showing the previous message's
            // picture.
            imagem.setImageBitmap(null);
        }
    }

    private void preencherData(TextView txtData, Date data) {
        if (data != null) {
            txtData.setText(mFormatoData.format(data));
        } else {
            // Setting empty text likewise clears a date left over from a recycled row.
            txtData.setText("");
        }
    }

    private void listenerExcluir(TextView excluir, final Mensagem mensagem) {
        // A new listener replaces the one from the row's previous message on each bind, so the
        // button always deletes the message currently shown.
        excluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteListener.deleteItem(mensagem);
            }
        });
    }

    /**
     * Holds the child views found once per inflated row so rebinding skips the lookups.
     */
    class ViewHolder {

        View indicadorCanal;
        TextView titulo;
        TextView data;
        ImageView imagem;
        TextView texto;
        View indicadorNaoLida;
        TextView excluir;
        View overlay;

        ViewHolder(View view) {
            indicadorCanal = view.findViewById(R.id.indicadorCanal);
            titulo = (TextView) view.findViewById(R.id.titulo);
            data = (TextView) view.findViewById(R.id.data);
            imagem = (ImageView) view.findViewById(R.id.imagem);
            texto = (TextView) view.findViewById(R.id.texto);
            indicadorNaoLida = view.findViewById(R.id.indicadorNaoLida);
            excluir = (TextView) view.findViewById(R.id.excluir);
            overlay = view.findViewById(R.id.overlay);
        }

    }

}
