/*
 * Backs a list of movies whose rows alternate between two layouts: even positions use the left
 * layout and odd positions use the right one. Each row shows the poster, name and VIP badge, plus
 * a nested two-column grid of sessions fed by SessaoAdapter. That grid is filtered to mDataSessao
 * when one was given, otherwise it shows all of the movie's sessions. Tapping the poster or the
 * "saibaMais" button starts DetalhesFilmeActivity with that movie. Session taps go to
 * onOpenSessionListener, which is read each time a row is bound, so it should be set before the
 * list is shown.
 */
package br.com.pritelin.ui.cinema;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.cinema.Filme;
import br.com.pritelin.bean.cinema.Sessao;
import br.com.pritelin.view.SpacesItemDecoration;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("NullableProblems")
public class FilmeAdapter extends ArrayAdapter<Filme> {


    /**
     * Spacing, in the units SpacesItemDecoration takes, between session cells in each row's grid.
     */
    private static final int MARGIN_SESSOES = 5;
    private Context mContext;
    /**
     * Day filter in the format the movie's listSessoesAvailables accepts; when null or empty,
     * every session is shown.
     */
    private String mDataSessao;
    private int mLayoutLeft;
    private int mLayoutRight;
    private OnOpenSessionListener onOpenSessionListener;

    public OnOpenSessionListener getOnOpenSessionListener() {
        return onOpenSessionListener;
    }

    public FilmeAdapter(Context context, int layoutLeft, int layoutRight, List<Filme> filmes) {
        super(context, layoutLeft, filmes);
        mContext = context;
        mLayoutLeft = layoutLeft;
        mLayoutRight = layoutRight;
    }

    /**
     * Adds a day filter to the plain constructor; DetalhesFilmeActivity formats such a day as
     * dd/MM/yyyy.
     */
    public FilmeAdapter(Context context, int layoutLeft, int layoutRight, List<Filme> filmes, String data) {
        this(context, layoutLeft, layoutRight, filmes);

        mDataSessao = data;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is chosen by parity and must match getItemViewType, so that a recycled
            // view always has the same layout as its new position.
            convertView = inflater.inflate(position % 2 == 0 ? mLayoutLeft : mLayoutRight, parent, false);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // A holder is created only for a freshly inflated view, and this flag keeps the grid's
        // touch listener from being added again each time the view is recycled.
        final boolean novoHolder = viewHolder == null;
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        final Filme filme = getItem(position);

        // Cancels any pending load for a recycled ImageView, so the previous movie's poster cannot
        // arrive after this row is bound.
        Picasso.with(mContext).cancelRequest(viewHolder.imagem);

        if (StringUtils.isNotEmpty(filme.getImagem64())) {
            byte[] imageBytes = Base64.decode(filme.getImagem64(), Base64.DEFAULT);
            viewHolder.imagem.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));

        } else if (StringUtils.isNotEmpty(filme.getImagem())) {

            Picasso.with(mContext)
                .load(filme.getImagem())
                .placeholder(R.drawable.placeholder_cinema)
                .error(R.drawable.placeholder_cinema)
                .into(viewHolder.imagem);

        } else {
            // Without any image source the placeholder is set explicitly, so a recycled view does
            // not keep the previous poster.
            viewHolder.imagem.setImageResource(R.drawable.placeholder_cinema);
        }
        viewHolder.nomeFilme.setText(filme.getNomeFilme());

        viewHolder.imagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetalhesFilmeActivity_.intent(mContext).filme(filme).start();
            }
        });

        viewHolder.saibaMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetalhesFilmeActivity_.intent(mContext).filme(filme).start();
            }
        });

        // Both branches are needed because a recycled row may still show the badge from its
        // previous movie.
        if (filme.isVip())
            viewHolder.salaVip.setVisibility(View.VISIBLE);
        else
            viewHolder.salaVip.setVisibility(View.GONE);

        // A new session adapter is created on every bind, using the listener current at that
        // moment.
        viewHolder.sessoes.setAdapter(new SessaoAdapter(mContext, StringUtils.isNotEmpty(mDataSessao) ? filme.listSessoesAvailables(mDataSessao) : filme.getSessoes(), filme, onOpenSessionListener));


        // Let the session grid scroll inside the list when it has content to scroll
        if (novoHolder) viewHolder.sessoes.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
                // Compares the raw action without masking, so multi-pointer actions fall through
                // and change nothing.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // This prevents the parent from intercepting the touch event if there is vertical space to scroll
                        if (view.canScrollVertically(-1) || view.canScrollVertically(1)) {
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two layouts chosen by parity in getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 3 gives type 1, which getView inflates as mLayoutRight.
        return position % 2;
    }

    public void setOnOpenSessionListener(OnOpenSessionListener onOpenSessionListener) {
        this.onOpenSessionListener = onOpenSessionListener;
    }

    public interface OnOpenSessionListener {
        void onSession(Sessao sessao, Filme filme);
    }

    /**
     * Caches the row's child views in the row's tag, so findViewById runs only once per inflated
     * view.
     */
    class ViewHolder {
        ImageView imagem;
        TextView nomeFilme;
        TextView salaVip;
        Button saibaMais;
        RecyclerView sessoes;

        ViewHolder(View v) {
            this.imagem = (ImageView) v.findViewById(R.id.imagem);
            this.nomeFilme = (TextView) v.findViewById(R.id.nomeFilme);
            this.saibaMais = (Button) v.findViewById(R.id.saibaMais);
            this.sessoes = (RecyclerView) v.findViewById(R.id.sessoes);
            this.salaVip = (TextView) v.findViewById(R.id.salaVip);
            afterViews();
        }

        /**
         * Sets up the grid and its spacing once per holder, so rebinding does not stack
         * decorations.
         */
        private void afterViews() {
            sessoes.setLayoutManager(new GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false));
            sessoes.addItemDecoration(new SpacesItemDecoration(MARGIN_SESSOES));
        }
    }
}
