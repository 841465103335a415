/*
 * Renders each Loja as a list row showing a logo, name and floor, with buttons for route
 * selection, map view and phone dialing that appear only when the store has the matching data.
 * Rows are inflated once and then recycled by the ListView, with a ViewHolder kept in each row's
 * tag so child lookups run once per row view. When isInitialLayout is set, every bound row fades
 * in on a delay that grows with its position.
 */
package br.com.pritelin.ui.lojas;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.PritelinApp;
import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.ui.mapa.SelecaoOrigemDestinoActivity_;
import br.com.pritelin.ui.mapa.VerMapaActivity_;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public class LojaAdapter<T extends Loja> extends ArrayAdapter<T> {

    private Context mContext;
    private int mLayout;
    PritelinApp mPritelinApp;
    /**
     * Defaults to animating rows; the five-argument constructor or setInitialLayout can turn the
     * fade-in off.
     */
    private boolean isInitialLayout = true;

    public LojaAdapter(Context context, PritelinApp pritelinApp, int layout, List<T> lojas) {
        super(context, layout, lojas);
        mContext = context;
        mLayout = layout;
        mPritelinApp = pritelinApp;
    }

    public LojaAdapter(Context context, PritelinApp pritelinApp, int layout, List<T> lojas, boolean anim) {
        super(context, layout, lojas);
        mContext = context;
        mLayout = layout;
        mPritelinApp = pritelinApp;
        isInitialLayout = anim;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when the ListView has no recycled row to offer; otherwise the given row is
        // rebound.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(mLayout, parent, false);
        }

        // The holder cached in the tag saves repeating six findViewById calls each time a recycled
        // row is rebound.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        final Loja loja = getItem(position);
        // A non-empty logo is decoded as Base64 image bytes unless it starts with "imageId", in
        // which case the placeholder drawable is shown instead.
        if (StringUtils.isNotEmpty(loja.getLogo()) && !loja.getLogo().startsWith("imageId")) {
            //logo em Base64
            byte[] decodedByte = Base64.decode(loja.getLogo(), Base64.DEFAULT);
            viewHolder.logo.setImageBitmap(BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length));
        } else {
            viewHolder.logo.setImageResource(R.drawable.placeholder_store);
        }

        viewHolder.nome.setText(loja.getName());
        viewHolder.piso.setText(loja.getNomePiso());
        // The route button is shown only for stores with points; its listener is replaced on every
        // bind so a recycled row opens the store now displayed.
        viewHolder.tracarRota.setVisibility(CollectionUtils.isEmpty(loja.getPontos()) ? View.GONE : View.VISIBLE);
        viewHolder.tracarRota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelecaoOrigemDestinoActivity_.intent(mContext).flags(Intent.FLAG_ACTIVITY_NEW_TASK).lojaDestino(loja).start();
            }
        });
        // The map button depends on the store's path, not its points, so either button can show
        // without the other.
        viewHolder.verMapa.setVisibility(CollectionUtils.isEmpty(loja.getPath()) ? View.GONE : View.VISIBLE);
        viewHolder.verMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerMapaActivity_.intent(mContext).flags(Intent.FLAG_ACTIVITY_NEW_TASK).loja(loja).start();
            }
        });

        // A number is shown only when non-blank and at least eight characters long; for example
        // "3333-444" qualifies with exactly eight.
        if(!StringUtils.isBlank(loja.getTelefone()) &&
                loja.getTelefone().length() >= 8) {
            viewHolder.telefone.setVisibility(View.VISIBLE);
            viewHolder.telefone.setText(loja.getTelefone());
            viewHolder.telefone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only the first number before a slash is dialed; for example "(11) 3333-4444
                    // / 5555-6666" gives "(11) 3333-4444 ", which is reduced to "1133334444" and
                    // dialed as "tel:+551133334444".
                    String[] tels = loja.getTelefone().split("/");
                    if (tels.length > 0) {
                        // The character class keeps digits, '+' and a literal '|', and strips
                        // everything else.
                        String uri = "tel:+55" + tels[0].replaceAll("[^0-9|\\+]", "");
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(uri));
                        // Needed because mContext may not be an Activity, and starting an activity
                        // from a non-Activity context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            // Hidden explicitly so a recycled row does not keep the previous store's phone button.
            viewHolder.telefone.setVisibility(View.GONE);
        }

        if(isInitialLayout) {
            //Animating the loading of ListView
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setFillAfter(true); //Make animation stay
            anim.setDuration(100);
            // Each row waits 100 ms per position before fading in over 100 ms; for example, the
            // row at position 3 starts at 300 ms and is fully visible at 400 ms.
            anim.setStartOffset((position * 100));
            convertView.startAnimation(anim);
        }

        return convertView;
    }

    public void setInitialLayout(boolean isInitialLayout) {
        this.isInitialLayout = isInitialLayout;
    }

    /**
     * Holds the six child views of one row, looked up once when the row view first gets a holder.
     */
    class ViewHolder {
        ImageView logo;
        TextView nome;
        TextView piso;
        Button tracarRota;
        Button verMapa;
        Button telefone;

        ViewHolder(View v) {
            logo = (ImageView) v.findViewById(R.id.logo);
            nome = (TextView) v.findViewById(R.id.nome);
            piso = (TextView) v.findViewById(R.id.piso);
            tracarRota = (Button) v.findViewById(R.id.tracarRota);
            verMapa = (Button) v.findViewById(R.id.verMapa);
            telefone = (Button) v.findViewById(R.id.telefone);
        }
    }

}
