/*
 * Backs a spinner wheel with a fixed String array. The item count is the array length and each
 * index's text is that element, so the array must not be null.
 */
package br.com.pritelin.ui.ondeparei;

import android.content.Context;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * Shows each floor or sector name as a wheel item.
 */
public class MarcacaoManualAdapter extends AbstractWheelTextAdapter {

    private String[] mItens;

    public MarcacaoManualAdapter(Context context, int itemResource, String[] itens) {
        super(context, itemResource);
        this.mItens = itens;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mItens[index];
    }

    @Override
    public int getItemsCount() {
        return mItens.length;
    }
}
