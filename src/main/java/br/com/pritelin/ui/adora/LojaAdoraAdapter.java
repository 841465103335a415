/*
 * Turns a list of Lojas into filter rows: the base ArrayAdapter inflates or reuses each row, and
 * getView then shows the store's name in it.
 */
package br.com.pritelin.ui.adora;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.adora.filtros.Lojas;

import java.util.List;

/**
 * Store filter rows showing each store's name.
 */
public class LojaAdoraAdapter extends ArrayAdapter<Lojas> {

    public LojaAdoraAdapter(Context context, int layout, List<Lojas> lojas) {
        // The layout must contain a TextView with id text1, which both the base class and getView
        // write to.
        super(context, layout, R.id.text1, lojas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.text1)).setText(getItem(position).getNome());
        return view;
    }
}
