/*
 * Turns a list of Categorias into filter rows: the base ArrayAdapter inflates or reuses each row,
 * and getView then shows the category's name in it.
 */
package br.com.pritelin.ui.adora;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.adora.filtros.Categorias;

import java.util.List;

/**
 * Category filter rows showing each category's name.
 */
public class CategoriasAdoraAdapter extends ArrayAdapter<Categorias> {

    public CategoriasAdoraAdapter(Context context, int layout, List<Categorias> categorias) {
        // The layout must contain a TextView with id text1. The base class first fills it with
        // toString, and getView then overwrites it with getNome.
        super(context, layout, R.id.text1, categorias);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.text1)).setText(getItem(position).getNome());
        return view;
    }
}
