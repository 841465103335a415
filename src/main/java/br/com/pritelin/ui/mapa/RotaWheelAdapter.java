/*
 * Feeds a spinner wheel with the display names of the Routable items in the list it was given,
 * keeping a reference to that list rather than a copy.
 */
package br.com.pritelin.ui.mapa;

import android.content.Context;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import br.com.pritelin.mapa.Routable;

import java.util.List;

public class RotaWheelAdapter extends AbstractWheelTextAdapter {

    private List<Routable> mLojas;

    public RotaWheelAdapter(Context context, int itemResource, List<Routable> mLojas) {
        super(context, itemResource);
        this.mLojas = mLojas;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // index must lie between 0 and getItemsCount() - 1, since it goes straight to List.get.
        return mLojas.get(index).getName();
    }

    @Override
    public int getItemsCount() {
        return mLojas.size();
    }
}
