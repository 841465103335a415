package com.ixvalio.antecipadosdk.DialogCustom;

import android.app.Dialog;
import android.content.Context;

import com.ixvalio.antecipadosdk.R;

/**
 * Classe responsável por montar e exibir a dialog com perguntas sobre o lojista
 */
public class ANSellerQuestionDialog extends Dialog {

    /**
     * Builds the dialog with the style without a title and sets its layout before mapping the
     * views.
     */
    public ANSellerQuestionDialog(Context context) {
        // Prepara a dialog
        super(context, R.style.AntecipadoNoTitleDialog);

        setContentView(R.layout.antecipado_dialog_seller_question);

        // loadView is empty, so no views are mapped and the dialog shows only its layout.
        loadView();
    }

    private void loadView() {

    }

}
