/*
 * Recycler adapter that draws each row of a multi-level list of themes, with the base class
 * supplying the theme at each position. For each row it sets the theme's name in uppercase, an
 * arrow for leaf, expanded or collapsed, a left indent by depth and a highlight for open parents.
 * Clicks on any row go to one listener that is set from outside.
 */
package br.com.pritelin.ui.guiaestilo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.guiaestilo.Tema;

import org.apache.commons.collections4.CollectionUtils;

/*
 * Adapter for Building Tree Structure, as a one to many trees
 */
public class GuiaEstiloListAdapter extends ExpandableMultiLevelListAdapter {

    private final Context mContext;
    private View.OnClickListener mListener;

    public GuiaEstiloListAdapter(Context context){
        mContext = context;
    }

    /**
     * The listener is attached when rows are created, so rows created before this call keep
     * whatever listener was set then.
     */
    public void setListener(View.OnClickListener listener){
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same row layout.
        int resource = R.layout.guia_estilo_list_item;

        View v = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(v);
        v.setOnClickListener(mListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder cvh = (ViewHolder) viewHolder;
        Tema tema = (Tema) getItemAt(position);
        cvh.titulo.setText(tema.getNome().toUpperCase());

        int res;
        // Leaves get a right arrow, and parents get an up arrow when open and a down arrow when
        // closed.
        if (CollectionUtils.isEmpty(tema.getSubtemas())) {
            res = R.drawable.ic_seta_direita;
        } else if (tema.isExpanded()) {
            res = R.drawable.up_indicator_small;
        } else {
            res = R.drawable.down_indicator_small;
        }

        cvh.titulo.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);

        Resources r = mContext.getResources();
        // The indent is 15 dp per level, converted to pixels. For example, level 2 gives 30 dp,
        // which is 60 px on a density-2 screen.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tema.getNivel() * 15, r.getDisplayMetrics());
        cvh.setPaddingLeft(px);

        // Only an expanded row that has children is highlighted. Every other row is explicitly set
        // to white, which a recycled holder needs to clear an earlier highlight.
        if(CollectionUtils.isNotEmpty(tema.getSubtemas()) && tema.isExpanded()) {
            cvh.view.setBackgroundColor(mContext.getResources().getColor(R.color.selecao_guia_de_estilo));
        } else {
            cvh.view.setBackgroundColor(Color.WHITE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView titulo;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            titulo = (TextView)itemView.findViewById(R.id.titulo);
        }

        /**
         * Sets only the left padding, and resets top, right and bottom padding to zero.
         */
        public void setPaddingLeft(int paddingLeft) {
            view.setPadding(paddingLeft, 0, 0, 0);
        }
    }
}
