/*
 * Binds stored Conteudo items to list rows. Each row shows the title, the description and an
 * optional Base64-encoded highlight image. Each row also has a delete control that hands its item
 * to the DeleteListener given at construction. Rows are recycled through convertView, and a
 * ViewHolder is kept in the view's tag so the child lookups happen once per inflated row.
 */
package br.com.pritelin.ui.favoritos;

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
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.ui.notificacoes.DeleteListener;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FavoritosAdapter extends ArrayAdapter<Conteudo> {

    private Context mContext;
    private int mLayout;
    private DeleteListener<Conteudo> mDeleteListener;

    public FavoritosAdapter(Context context, int layoutResource, List<Conteudo> conteudos, DeleteListener<Conteudo> deleteListener) {
        super(context, layoutResource, conteudos);
        mContext = context;
        mLayout = layoutResource;
        mDeleteListener = deleteListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers no recycled view. attachToRoot is false
        // because the ListView adds the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(mLayout, parent, false);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // A recycled row already carries its holder in the tag. A newly inflated row gets a holder
        // created and stored here.
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        Conteudo conteudo = getItem(position);

        viewHolder.titulo.setText(conteudo.getTitulo());
        preencherImagem(viewHolder.imagem, conteudo.getImgDestaque());
        viewHolder.texto.setText(conteudo.getDescricao());
        listenerExcluir(viewHolder.excluir, conteudo);

        return convertView;
    }

    /**
     * Decodes the Base64 text to bytes and then to a bitmap. A null or empty string hides the view
     * and clears its bitmap, so a recycled row does not keep the previous item's image.
     */
    private void preencherImagem(ImageView view, String imagem) {
        if (StringUtils.isNotEmpty(imagem)) {
            byte[] decodedByte = Base64.decode(imagem, Base64.DEFAULT);
            view.setImageBitmap(BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            view.setImageBitmap(null);
        }
    }

    /**
     * The click listener is replaced on every bind so it captures the item shown now, not the item
     * the recycled view held before.
     */
    private void listenerExcluir(TextView view, final Conteudo mensagem) {
        view.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                mDeleteListener.deleteItem(mensagem);
            }
        });
    }


    class ViewHolder {
        ImageView imagem;
        TextView titulo;
        TextView texto;
        TextView excluir;

        ViewHolder(View v) {
            imagem = (ImageView) v.findViewById(R.id.imagem);
            titulo = (TextView) v.findViewById(R.id.titulo);
            texto = (TextView) v.findViewById(R.id.texto);
            excluir = (TextView) v.findViewById(R.id.excluir);
        }
    }
}
