/*
 * Lists earlier parking receipts. A row is inflated from the constructor's layout only when no
 * recycled view is offered, and its date, card number and discounted total are then copied from
 * the ReciboPagamento at that position.
 */
package br.com.pritelin.ui.estacionamento;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.integration.bean.pagamento.ReciboPagamento;

import java.util.List;

/**
 * One row per earlier parking payment: when it was paid, the ticket and the amount paid.
 */
public class PagamentosAnterioresAdapter extends ArrayAdapter<ReciboPagamento> {

    /**
     * Row layout that getView inflates itself, since it fills the row's views directly instead of
     * using the base class's single text field.
     */
    private int mLayout;

    public PagamentosAnterioresAdapter(Context context, int resource, List<ReciboPagamento> recibos) {
        super(context, resource, recibos);
        mLayout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has this layout, so it is only refilled.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        }
        ReciboPagamento recibo = getItem(position);
        ((TextView) convertView.findViewById(R.id.data)).setText(recibo.getDtHoraPgto());
        ((TextView) convertView.findViewById(R.id.numCartao)).setText(recibo.getNumCartao());
        ((TextView) convertView.findViewById(R.id.valorTotal)).setText(recibo.getValorComDesconto());
        return convertView;
    }
}
