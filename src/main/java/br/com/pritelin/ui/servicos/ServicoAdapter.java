package br.com.pritelin.ui.servicos;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.pritelin.bean.servicos.Servico;

import java.util.List;

/**
 * Lista serviços (do shopping ou categorias de outros serviços) pelo nome; o layout é um TextView.
 */
public class ServicoAdapter extends ArrayAdapter<Servico> {

    public ServicoAdapter(Context context, int layout, List<Servico> servicos) {
        super(context, layout, servicos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nome = (TextView) super.getView(position, convertView, parent);
        nome.setText(getItem(position).getNome());
        return nome;
    }
}
