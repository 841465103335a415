/*
 * Binds each Reserva to a recycled list row through a ViewHolder kept in the row's tag. The
 * party-size column prefers the reservation count and falls back to the queue count. The position
 * column shows the queue position or, when that is absent, the reservation date-time.
 */
package br.com.pritelin.ui.grubster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.integration.bean.grubster.reserva.Reserva;

import java.util.List;

public class MinhasReservasAdapter extends ArrayAdapter<Reserva>{

    private int mLayout;

    public MinhasReservasAdapter(Context context, int resource, List<Reserva> reservas) {
        super(context, resource, reservas);
        mLayout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(mLayout, parent, false);
        }

        // A holder is created once per inflated row and reused when the row is recycled, so the
        // findViewById lookups run only the first time.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        final Reserva reserva = getItem(position);

        viewHolder.restaurante.setText(reserva.getNomeLoja());
        // If getQtdePessoasReserva is null, getQtdePessoas is shown instead; if both are null,
        // String.valueOf prints "null".
        viewHolder.quantidadePessoas.setText(String.valueOf(reserva.getQtdePessoasReserva() == null ? reserva.getQtdePessoas() : reserva.getQtdePessoasReserva()));
        if(reserva.getPosicao() != null) {
            viewHolder.posicao.setText(String.valueOf(reserva.getPosicao()));
        } else {
            // A reservation without a queue position shows its date-time in its plain string form.
            viewHolder.posicao.setText(String.valueOf(reserva.getDataHora()));
        }
        return convertView;
    }

    class ViewHolder {
        TextView restaurante;
        TextView quantidadePessoas;
        TextView posicao;

        ViewHolder(View v) {
            restaurante = (TextView) v.findViewById(R.id.restaurante);
            quantidadePessoas = (TextView) v.findViewById(R.id.quantidadePessoas);
            posicao = (TextView) v.findViewById(R.id.posicaoFila);
        }
    }

}
