/*
 * Fills rows for one list of CMS search results. It inflates the constructor's layout only when no
 * row is recycled, then sets its titulo view to the result's title.
 */
package br.com.pritelin.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.integration.bean.buscacms.ResultadoBusca;

import java.util.List;

/**
 * One section of CMS search results; each row shows the result's title.
 */
class BuscaCmsAdapter extends ArrayAdapter<ResultadoBusca> {

    /**
     * Row layout inflated by getView; it must contain a TextView with id titulo.
     */
    private int mLayout;

    BuscaCmsAdapter(Context context, int layout, List<ResultadoBusca> resultados) {
        super(context, layout, resultados);
        mLayout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only the title is rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.titulo)).setText(getItem(position).getTitulo());

        return convertView;
    }
}
