package com.ixvalio.antecipadosdk.Interfaces;

import android.view.View;

/**
 * Interface listener in case of click or long click in an invoice
 */
public interface InvoiceActionsListener {
    /**
     * Position is the adapter position of the tapped invoice.
     */
    void onClickInvoiceAction(View view, int position);

    /**
     * Return true to consume the long click, as with Android's long-click listeners.
     */
    boolean onLongInvoiceAction(View view, int position);
}
