/*
 * Fills one row per Telefone, copying its description and number into the descricao and numero
 * views. Rows are inflated from the constructor's layout only when the list offers no recycled
 * view.
 */
package br.com.pritelin.ui.informacoes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.informacoes.Telefone;

import java.util.List;

/**
 * Lista os telefones do shopping com sua descrição.
 */
public class TelefoneAdapter extends ArrayAdapter<Telefone> {

    private int mLayout;

    public TelefoneAdapter(Context context, int layout, List<Telefone> telefones) {
        super(context, layout, telefones);
        mLayout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With attachToRoot false the list adds the row itself, and parent only supplies the
            // layout params.
            convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        }
        Telefone telefone = getItem(position);
        ((TextView) convertView.findViewById(R.id.descricao)).setText(telefone.getDescricao());
        ((TextView) convertView.findViewById(R.id.numero)).setText(telefone.getNumero());
        return convertView;
    }
}
