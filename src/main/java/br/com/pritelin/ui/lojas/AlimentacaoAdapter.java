/*
 * Binds each Loja into a list row that shows a logo, the name in upper case, the floor, and up to
 * three buttons. getView reuses the recycled row and caches its child views in a ViewHolder stored
 * as the view tag. It then fills each part in turn and may start a fade-in. The first button
 * becomes reserve, wait or map, depending on the Loja's Grubster flags. Reserve and wait clicks
 * are not handled here: they send local broadcasts that carry the Loja under "RESTAURANTE".
 * isInitialLayout controls the fade-in, and the owner can turn it off with setInitialLayout after
 * the first layout.
 */
package br.com.pritelin.ui.lojas;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.PritelinApp;
import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.mapa.SelecaoOrigemDestinoActivity_;
import br.com.pritelin.ui.mapa.VerMapaActivity_;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * The T bound lets getView read Loja getters from any element, whatever the adapter's declared
 * subtype.
 */
public class AlimentacaoAdapter<T extends Loja> extends ArrayAdapter<T> {

    private Context mContext;
    private int mLayout;
    PritelinApp mPritelinApp;
    /**
     * True by default, so rows fade in unless the five-argument constructor passes false or
     * setInitialLayout(false) is called.
     */
    private boolean isInitialLayout = true;

    public AlimentacaoAdapter(Context context, PritelinApp pritelinApp, int layout, List<T> objects) {
        super(context, layout, objects);

        this.mContext = context;
        this.mLayout = layout;
        this.mPritelinApp = pritelinApp;
    }

    public AlimentacaoAdapter(Context context, PritelinApp pritelinApp, int layout, List<T> objects, boolean animate) {
        super(context, layout, objects);

        this.mContext = context;
        this.mLayout = layout;
        this.mPritelinApp = pritelinApp;
        this.isInitialLayout = animate;
    }

    /**
     * The list is a raw type, so its elements are not checked against T here, and getView will
     * treat each one as a Loja.
     */
    public void updatedData(List items) {
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Passing parent gives the row correct layout params, and attachToRoot false is required
        // because the ListView adds the row itself.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(mLayout, parent, false);
        }

        // The tag is null only on a freshly inflated row, so each row view builds its holder once
        // and reuses it when recycled.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        final Loja loja = getItem(position);

        // Every field and button is set on each call, because a recycled row still shows the
        // previous item's content and visibility.
        preencherLogo(viewHolder.logo, loja.getLogo());
        viewHolder.nome.setText(StringUtils.defaultString(loja.getName(), "").toUpperCase());
        viewHolder.piso.setText(StringUtils.defaultString(loja.getNomePiso(), ""));

        preencherPrimeiroBotao(viewHolder.verMapa, loja);

        preencherTracarRota(viewHolder.tracarRota, loja);

        preencherTelefone(viewHolder.telefone, loja);

        animar(convertView, position);

        return convertView;
    }

    private void preencherLogo(ImageView logoLoja, String logo) {
        // A non-empty value that does not start with "imageId" is treated as Base64 image data. If
        // the bytes cannot be decoded, BitmapFactory returns null and the view is cleared rather
        // than showing the placeholder.
        if (StringUtils.isNotEmpty(logo) && !logo.startsWith("imageId")) {
            byte[] imageAsBytes = Base64.decode(logo, Base64.DEFAULT);
            logoLoja.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
        } else {
            logoLoja.setImageResource(R.drawable.placeholder_store);
        }
        return;
    }


    /**
     * Spring's CollectionUtils.isEmpty treats null as empty. The click listener is attached even
     * when the button is hidden.
     */
    private void preencherTracarRota(Button tracarRota, final Loja loja) {

        // esconde o botão se não houver rota para tracar;
        tracarRota.setVisibility(CollectionUtils.isEmpty(loja.getPontos()) ? View.GONE : View.VISIBLE);

        tracarRota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_NEW_TASK lets start succeed even when mContext is not an Activity
                // context.
                SelecaoOrigemDestinoActivity_.intent(mContext)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .lojaDestino(loja)
                    .start();
            }
        });

        return;
    }

    /**
     * Reserve takes priority over wait when both flags are true, and the map button is the
     * fallback.
     */
    private void preencherPrimeiroBotao(Button verMapa, final Loja loja){
        if (loja.isGrubsterReservas()){
            preencherReserva(verMapa, loja);
        } else if (loja.isGrubsterFilas()){
            preencherEspera(verMapa, loja);
        } else {
            preencherVerMapa(verMapa, loja);
        }
    }

    private void preencherReserva(Button verMapa, final Loja loja) {
        verMapa.setText(R.string.reserva);
        // Forced visible because a recycled row may have had this button hidden by
        // preencherVerMapa.
        verMapa.setVisibility(View.VISIBLE);

        verMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logAnalyticsReservaClick(loja);

                // The action string and the "RESTAURANTE" key must match what the receiving side
                // registers and reads.
                Intent intentRestauranteComReserva = new Intent("RECEIVER_RESERVA_RESTAURANTE");
                intentRestauranteComReserva.putExtra("RESTAURANTE", loja);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentRestauranteComReserva);
            }
        });

        return;
    }

    private void logAnalyticsReservaClick(Loja loja) {
        HashMap<Integer, String> dimensions = new HashMap<Integer, String>();
        // The dimension indexes come from integer resources, and a null segment or floor name is
        // stored as a null value.
        dimensions.put(mPritelinApp.getResources().getInteger(R.integer.segmentoEstabelecimento),  loja.getSegment());
        dimensions.put(mPritelinApp.getResources().getInteger(R.integer.pisoEstabelecimento),  loja.getNomePiso());

        AnalyticsTracker.getInstance().trackEvent(
                mPritelinApp,
                mPritelinApp.getString(R.string.analytics_category_reservas_restaurantes),
                mPritelinApp.getString(R.string.analytics_action_selecionar_restaurante),
                loja.getName(),
                AnalyticsTracker.DEFAULT_EVENT_VALUE,
                dimensions
        );
    }

    private void preencherEspera(Button verMapa, final Loja loja){

        // Unlike the reserve button, this click sends no analytics event.
        verMapa.setText(R.string.botao_espera);
        verMapa.setVisibility(View.VISIBLE);

        verMapa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intentRestauranteComEspera = new Intent("RECEIVER_ESPERA_RESTAURANTE");
                intentRestauranteComEspera.putExtra("RESTAURANTE", loja);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentRestauranteComEspera);
            }
        });

        return;
    }

    private void preencherVerMapa(Button verMapa, final Loja loja){
        verMapa.setText(R.string.ver_mapa);
        // Hidden when the Loja has no path (null or empty), so the same button can be hidden in
        // one row and visible in another.
        verMapa.setVisibility(CollectionUtils.isEmpty(loja.getPath()) ? View.GONE : View.VISIBLE);

        verMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Analytics de cliques em verMapa
                if (loja != null) {
                    AnalyticsTracker.getInstance().trackEvent(mPritelinApp,
                            R.string.analytics_category_stores, R.string.analytics_action_click_map, loja.getName(),
                            AnalyticsTracker.DEFAULT_EVENT_VALUE);
                }

                VerMapaActivity_.intent(mContext)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .loja(loja)
                    .start();
            }
        });
    }

    private void preencherTelefone(Button telefone, final Loja loja){

        // Numbers that are blank or shorter than 8 characters hide the button. For example,
        // "3456-789" has exactly 8 characters and is shown.
        if (StringUtils.isBlank(loja.getTelefone()) || loja.getTelefone().length() < 8) {

            telefone.setVisibility(View.GONE);

        } else {

            telefone.setVisibility(View.VISIBLE);
            telefone.setText(loja.getTelefone());
            telefone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Analytics de cliques em telefone
                    if (loja != null) {
                        AnalyticsTracker.getInstance().trackEvent(mPritelinApp,
                                R.string.analytics_category_stores, R.string.analytics_action_click_phone, loja.getName(),
                                AnalyticsTracker.DEFAULT_EVENT_VALUE);
                    }

                    // A field may list several numbers separated by "/", and only the first one is
                    // dialed.
                    String[] telefones = loja.getTelefone().split("/");

                    if (telefones.length > 0) {

                        // The character class keeps digits, '+' and '|' and drops everything else.
                        // For example, "(11) 3456-7890 " becomes "1134567890", giving
                        // "tel:+551134567890". ACTION_DIAL opens the dialer without placing the
                        // call.
                        String telefone = telefones[0].replaceAll("[^0-9|\\+]", "");
                        String telefoneExterno =  "tel:+55" + telefone;
                        Intent chamarTelefoneActivityIntent = new Intent(Intent.ACTION_DIAL);
                        chamarTelefoneActivityIntent.setData(Uri.parse(telefoneExterno));
                        chamarTelefoneActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(chamarTelefoneActivityIntent);
                    }
                }
            });
        }

        return;
    }

    /**
     * Each row fades in over 100 ms, delayed by position × 100 ms so rows appear one after
     * another; row 5 starts at 500 ms. setFillAfter keeps the final full opacity.
     */
    private void animar(View viewToAnimate, int position)
    {
        if (isInitialLayout) {

            Animation animation = new AlphaAnimation(0, 1);
            animation.setFillAfter(true);
            animation.setDuration(100);
            animation.setStartOffset(position * 100);

            viewToAnimate.startAnimation(animation);
        }
    }

    /**
     * Only affects rows bound afterwards, and rows already animating continue.
     */
    public void setInitialLayout(boolean initialLayout){
        this.isInitialLayout = initialLayout;
    }

    class ViewHolder {
        ImageView logo;
        TextView nome;
        TextView piso;
        Button tracarRota;
        Button verMapa;
        Button telefone;

        /**
         * The row layout must contain all six ids with these view types, or the casts fail.
         */
        ViewHolder(View view) {
            this.logo = (ImageView) view.findViewById(R.id.logo);
            this.nome = (TextView) view.findViewById(R.id.nome);
            this.piso = (TextView) view.findViewById(R.id.piso);
            this.tracarRota = (Button) view.findViewById(R.id.tracarRota);
            this.verMapa = (Button) view.findViewById(R.id.verMapa);
            this.telefone = (Button) view.findViewById(R.id.telefone);
        }
    }
}
