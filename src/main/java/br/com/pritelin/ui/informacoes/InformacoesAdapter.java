/*
 * Lists opening hours by day group. One flag chosen at construction decides, for the whole list,
 * whether each row's second column shows the food and leisure hours or the store hours. Rows are
 * inflated from the given layout only when no recycled one is offered.
 */
package br.com.pritelin.ui.informacoes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.informacoes.Horario;

import java.util.List;

/**
 * Lista os dias de funcionamento com o horário da alimentação e lazer ou o das lojas.
 */
public class InformacoesAdapter extends ArrayAdapter<Horario> {

    private int mLayout;
    /**
     * true shows getAlimentacaoLazer and false shows getLojas. It stays fixed for the adapter's
     * life, since nothing changes it.
     */
    private boolean mAlimentacao;

    public InformacoesAdapter(Context context, int layout, List<Horario> horarios, boolean alimentacao) {
        super(context, layout, horarios);
        mLayout = layout;
        mAlimentacao = alimentacao;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        }
        Horario horario = getItem(position);
        ((TextView) convertView.findViewById(R.id.dias)).setText(horario.getDias());
        ((TextView) convertView.findViewById(R.id.horario)).setText(mAlimentacao ? horario.getAlimentacaoLazer() : horario.getLojas());
        return convertView;
    }
}
