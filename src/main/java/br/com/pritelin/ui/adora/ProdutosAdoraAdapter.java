/*
 * Renders Adora list rows through `EndlessArrayAdapter`'s `getDataRow`, alternating left and right
 * layouts by position. Each row shows the title, brand, categories and formatted start date. A
 * progress bar is shown until Picasso finishes loading the listing image. The image and the button
 * both open `DetalhesAdoraActivity` with the row's item. While `isInitialLayout` is true, rows
 * fade in with a delay that grows with position; callers switch this off through
 * `setInitialLayout`.
 */
package br.com.pritelin.ui.adora;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.adora.Adora;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.ui.EndlessArrayAdapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProdutosAdoraAdapter extends EndlessArrayAdapter<Adora> {

  private Context mContext;
  private SimpleDateFormat mFormatoData;
  /**
   * Starts true, so rows animate until a caller turns the effect off.
   */
  private boolean isInitialLayout = true;
  List<Adora> items;

  public ProdutosAdoraAdapter(Context context, List<Adora> conteudos) {
    super(context, R.layout.adora_list_item_left, conteudos);
    this.mContext = context;
    this.items = conteudos;
    this.mFormatoData = new SimpleDateFormat(mContext.getString(R.string.formato_data_adora));
  }

  @Override
  public View getDataRow(int position, View convertView, ViewGroup parent) {
    LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Even positions use the left layout and odd positions the right one. `convertView` is not
    // reused, so each call inflates a new row.
    int layout = position % 2 == 0 ? R.layout.adora_list_item_left : R.layout.adora_list_item_right;
    View rowView = layoutInflater.inflate(layout, parent, false);

    ViewHolder viewHolder = (ViewHolder) rowView.getTag();
    if (viewHolder == null) {
      viewHolder = new ViewHolder(rowView);
      rowView.setTag(viewHolder);
    }

    Adora conteudo = getItem(position);
    viewHolder.nome.setText(conteudo.getTitulo());
    viewHolder.marca.setText(conteudo.getMarca());
    viewHolder.categoria.setText(conteudo.getCategorias());
    // Spinner shown and image hidden until Picasso reports. Success swaps them; failure or an
    // empty URL hides the spinner and draws the white background.
    viewHolder.imagem.setVisibility(View.GONE);
    viewHolder.progressBar.setVisibility(View.VISIBLE);
    // The anonymous callback can capture only a final local, and `viewHolder` is reassigned above.
    final ViewHolder finalViewHolder = viewHolder;
    if (StringUtils.isNotEmpty(conteudo.getImgListagem())) {
      Picasso.with(mContext).load(conteudo.getImgListagem()).into(viewHolder.imagem, new Callback() {
        @Override
        public void onSuccess() {
          finalViewHolder.progressBar.setVisibility(View.GONE);
          finalViewHolder.imagem.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError() {
          finalViewHolder.progressBar.setVisibility(View.GONE);
          finalViewHolder.imagem.setImageResource(R.drawable.background_white);
        }
      });
    } else {
      finalViewHolder.progressBar.setVisibility(View.GONE);
      finalViewHolder.imagem.setImageResource(R.drawable.background_white);
    }

    preencherData(viewHolder.data, conteudo);

    if (isInitialLayout) {
      rowView.startAnimation(criarRevealAnimation(position));
    }
    insereEventoCliqueDetalhes(conteudo, viewHolder.imagem, viewHolder.botao);
    return rowView;
  }

  private void preencherData(TextView view, Conteudo conteudo) {
    String data = mFormatoData.format(conteudo.getDataInicial());
    view.setText(data);
  }

  /**
   * Fades from transparent to opaque over 100 ms, delayed by 100 ms per position: row 5 starts
   * after 500 ms. `setFillAfter` keeps the row opaque when the animation ends.
   */
  private Animation criarRevealAnimation(int position) {
    Animation animation = new AlphaAnimation(0, 1);
    animation.setFillAfter(true);
    animation.setDuration(100);
    animation.setStartOffset(position * 100);
    return animation;
  }

  /**
   * Gives every passed view the same listener. `FLAG_ACTIVITY_NEW_TASK` lets the start work when
   * `mContext` is not an activity.
   */
  private void insereEventoCliqueDetalhes(final Adora conteudo, View... viewElements) {
    for (View v : viewElements) {
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          DetalhesAdoraActivity_.intent(mContext).flags(Intent.FLAG_ACTIVITY_NEW_TASK).conteudoAdora(conteudo).start();
        }
      });
    }
  }

  public void setInitialLayout(boolean isInitialLayout) {
    this.isInitialLayout = isInitialLayout;
  }

  /**
   * Looks up a row's child views once and is stored as the row's tag so later binds skip
   * `findViewById`.
   */
  class ViewHolder {
    ImageView imagem;
    TextView nome;
    TextView marca;
    TextView categoria;
    TextView data;
    Button botao;
    ProgressBar progressBar;

    ViewHolder(View view) {
      imagem = (ImageView) view.findViewById(R.id.imagem);
      nome = (TextView) view.findViewById(R.id.nome);
      marca = (TextView) view.findViewById(R.id.marca);
      categoria = (TextView) view.findViewById(R.id.categoria);
      data = (TextView) view.findViewById(R.id.data);
      botao = (Button) view.findViewById(R.id.botao);
      progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }
  }
}
