/*
 * Builds the rows of the endless content list. Each row shows a decoded Base64 image, a title, a
 * formatted start date, and a share button that sends the item's video text through a chooser.
 * Child views are looked up once per row and kept in a ViewHolder stored in the row's tag. While
 * the initial-layout flag is on, each row fades in with a delay that grows with its position;
 * ViewsFragment turns the flag off after the first layout pass.
 */
package br.com.pritelin.ui.views;

import android.content.Context;
import android.content.Intent;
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

public class ViewsAdapter extends EndlessArrayAdapter<Conteudo> {

	private Context mContext;
	private int mLayout;
	private int mLayoutHeader;
	private SimpleDateFormat mDateFormat;
	/**
	 * Stays true until setInitialLayout(false) is called, and every row bound while it is true
	 * gets the fade-in.
	 */
	private boolean isInitialLayout = true;

	public ViewsAdapter(Context context, int layoutHeader, int layout, List<Conteudo> conteudo) {
		super(context, layout, conteudo);
		mContext = context;
		mLayout = layout;
		mLayoutHeader = layoutHeader;
		// The date pattern comes from the formato_data string resource.
		mDateFormat = new SimpleDateFormat(context.getString(R.string.formato_data));
	}

	@Override
	public View getDataRow(int position, View convertView, ViewGroup parent) {
		// Alocando a célula
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(mLayout, parent, false);
		}

		// A recycled row already carries its holder; a new holder is created only when the tag is
		// empty, so the findViewById lookups run once per row view.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		// Carregando informações da célula
		final Conteudo conteudo = getItem(position);

		// The image field holds Base64 image bytes. When it is empty, the row's image is
		// cleared.
		if (StringUtils.isNotEmpty(conteudo.getImgDestaque())) {
			byte[] decodedByte = Base64.decode(conteudo.getImgDestaque(), Base64.DEFAULT);
			// If the bytes are not a decodable image, decodeByteArray returns null and the image
			// view ends up empty.
			viewHolder.imagem.setImageBitmap(BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length));
		} else {
			viewHolder.imagem.setImageDrawable(null);
		}
		viewHolder.titulo.setText(conteudo.getTitulo());

		// Without a start date, the date text is cleared.
		if (conteudo.getDataInicial() != null) {
			viewHolder.data.setText(mDateFormat.format(conteudo.getDataInicial()));
		} else {
			viewHolder.data.setText("");
		}

		// A new listener is set on every bind, so a recycled row shares the item it currently
		// shows, which is captured as final. ViewsFragment passes the application context, which
		// is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start the chooser from it.
		viewHolder.compartilhar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, conteudo.getVideo());
				sendIntent.setType("text/plain");
				Intent choose = Intent.createChooser(sendIntent, mContext.getString(R.string.compartilhar_com));
				choose.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(choose);

			}
		});

		if (isInitialLayout) {
			Animation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setFillAfter(true);
			anim.setDuration(100);
			// The offset grows by 100 ms per position: row 0 starts at once and row 3 after 300
			// ms, each fading over 100 ms. setFillAfter keeps the final full opacity once the
			// animation ends.
			anim.setStartOffset(position * 100);
			convertView.startAnimation(anim);
		}

		return convertView;
	}

	/**
	 * ViewsFragment calls this with false after the first layout, so rows bound later skip the
	 * fade.
	 */
	public void setInitialLayout(boolean isInitialLayout) {
		this.isInitialLayout = isInitialLayout;
	}

	/**
	 * Caches a row's four child views so that rebinding avoids repeated findViewById calls.
	 */
	class ViewHolder {
		ImageView imagem;
		TextView titulo;
		TextView data;
		ImageView compartilhar;

		ViewHolder(View v) {
			imagem = (ImageView) v.findViewById(R.id.imagem);
			titulo = (TextView) v.findViewById(R.id.titulo);
			data = (TextView) v.findViewById(R.id.data);
			compartilhar = (ImageView) v.findViewById(R.id.compartilhar);
		}
	}

}
