/*
 * Adapts one movie's list of sessions into buttons in a RecyclerView. The constructor sorts the
 * given list in place by session time, so the caller's list is reordered as well. Each cell shows
 * the time, the first three letters of the subtitle type in upper case, and a VIP badge when the
 * session type contains "VIP". A tap on a cell passes that session and the movie to the shared
 * OnOpenSessionListener, if one is set.
 */
package br.com.pritelin.ui.cinema;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.cinema.Filme;
import br.com.pritelin.bean.cinema.Sessao;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SessaoAdapter extends RecyclerView.Adapter<SessaoAdapter.ViewHolder> {

    private Context mContext;
    private Filme mFilme;

    public FilmeAdapter.OnOpenSessionListener getOnOpenSessionListener() {
        return onOpenSessionListener;
    }

    private FilmeAdapter.OnOpenSessionListener onOpenSessionListener;
    private List<Sessao> sessoes;

    public SessaoAdapter(Context context, List<Sessao> sessaos, Filme filme) {
        mContext = context;
        sessoes = sessaos;
        mFilme = filme;
        // Sorting happens once, at construction; later changes to the list are not re-sorted.
        ordenaSessoes();
    }

    public SessaoAdapter(Context context, List<Sessao> sessaos, Filme filme, FilmeAdapter.OnOpenSessionListener onOpenSessionListenerListener) {
        this(context, sessaos, filme);
        this.onOpenSessionListener = onOpenSessionListenerListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_filme_sessao, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Sessao sessao = sessoes.get(position);
        // The label has two lines, the time and then three letters of the subtitle type, for
        // example "21:00" over "LEG".
        viewHolder.sessao.setText(sessao.getHorario() + "\n" + sessao.getTipoLegenda().substring(0, 3).toUpperCase());
        // The tag holds the session's date, not the session object.
        viewHolder.itemView.setTag(sessao.getData());
        if (sessao.getTipoSessao().contains("VIP"))
            viewHolder.vip.setVisibility(View.VISIBLE);
        else
            viewHolder.vip.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list yields no items.
        return sessoes != null ? sessoes.size() : 0;
    }

    private void ordenaSessoes() {
        Collections.sort(sessoes, new Comparator<Sessao>() {
            @Override
            public int compare(Sessao lhs, Sessao rhs) {
                // Plain String order on the time text, so "13:00" sorts before "20:15".
                return lhs.getHorario().compareTo(rhs.getHorario());
            }
        });
    }

    public void setOnOpenSessionListener(FilmeAdapter.OnOpenSessionListener onOpenSessionListener) {
        this.onOpenSessionListener = onOpenSessionListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView sessao;
        TextView vip;

        public ViewHolder(View itemView) {
            super(itemView);
            sessao = (TextView) itemView.findViewById(R.id.sessao);
            vip = (TextView) itemView.findViewById(R.id.vip);
            sessao.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap with no listener set does nothing; getLayoutPosition picks the session
            // currently shown in this cell.
            if (onOpenSessionListener != null)
                onOpenSessionListener.onSession(sessoes.get(getLayoutPosition()), mFilme);
        }


    }
}
