package com.ixvalio.antecipadosdk.DialogCustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixvalio.androidcommon.helpers.DateHelper;
import com.ixvalio.antecipadosdk.Interfaces.QRCodeHandler;
import com.ixvalio.antecipadosdk.Manager.ANQRCodeManager;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.EncryptionDefault;

/**
 * Classe Dialog "personalizada" para exibir o QR Code na tela
 */
public class ANQRCodeDialog extends Dialog implements QRCodeHandler {

    /**
     * Armazena o TAG
     */
    private static final String TAG = "ANQRCodeDialog";

    /**
     * Manager para lidar com a geração do QR Code
     */
    private ANQRCodeManager manager;

    /**
     * QR Code que aparecerá na tela
     */
    private ImageView imageview_dialog_qrcode;

    /**
     * Progress que aparecerá durante a geração do QR Code
     */
    private ProgressBar progressbar_dialog_progress;

    /**
     * Botão para fechar a "caixa" do QR Code
     */
    private Button button_dialog_close;

    /**
     * Construtor da classe ANQRCodeDialog
     *
     * @param context
     */
    public ANQRCodeDialog(final Context context) {
        // Prepara a dialog
        super(context, R.style.AntecipadoNoTitleDialog);

        // The layout must be set before loadView and before the listener is attached, or the views
        // would be null.
        setContentView(R.layout.antecipado_dialog_qrcode);

        // Mapeia os itens
        loadView();

        // Seta o listener para o botão de fechar
        button_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fecha a dialog
                dismiss();
            }
        });

        // Prepara o qrcode
        prepareQRCode();
    }

    /**
     * Cancels the running generation when the dialog stops, so the callback does not update a
     * dialog that is gone.
     */
    @Override
    protected void onStop() {
        // Caso exista um manager
        if (manager != null) {
            // Cancela o caso esteja rodando
            manager.cancel(true);
        }

        // Continua
        super.onStop();
    }

    /**
     * Método responsável por fazer o "findViewById" dos itens
     */
    private void loadView() {
        // These lookups depend on the ids in antecipado_dialog_qrcode; a missing id leaves the
        // field null and fails later.
        imageview_dialog_qrcode = (ImageView) findViewById(R.id.imageview_dialog_qrcode);
        progressbar_dialog_progress = (ProgressBar) findViewById(R.id.progressbar_dialog_progress);
        button_dialog_close = (Button) findViewById(R.id.button_dialog_close);
    }

    /**
     * Método responsável por preparar as informações que serão usadas para gerar o QR CODE
     */
    private void prepareQRCode() {
        // Any failure, such as no logged-in user or a date that cannot be formatted, clears the
        // image and hides the loader instead of crashing.
        try {
            // Recebe o usuário logado
            User user = User.getAccount();

            // Separador dos valores
            String separator = "|";

            // Texto do QR Code
            String textQrCode = user.getUserID() + separator +
                    user.getName() + separator +
                    user.getDocument() + separator +
                    user.getSituation() + separator +
                    user.getOtherDocument() + separator +
                    user.getDateOfBirth() + separator +
                    user.getMaritalStatus() + separator +
                    user.getGender() + separator +
                    user.getCep() + separator +
                    user.getAddress() + separator +
                    user.getNumber() + separator +
                    user.getComplement() + separator +
                    user.getNeighborhood() + separator +
                    user.getCity() + separator +
                    user.getState() + separator +
                    user.getPhoneNumber() + separator +
                    user.getEmail() + separator +
                    DateHelper.convertStringFromDate(user.getUpdated(), "yyyy-MM-dd HH:mm:ss") + separator +
                    user.getOccupation();

            // Codifica o texto do QR Code de acordo com as regras do sistema
            textQrCode = EncryptionDefault.encodeOriginal(textQrCode);

            // Gera o QR Code
            generatedQRCode(textQrCode);
        } catch (Exception e) {
            // Cria o log do erro
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "prepareQRCode()", e);

            // Zera a imagem
            imageview_dialog_qrcode.setImageBitmap(null);

            // Oculta o loader
            hideLoader();
        }
    }

    /**
     * Método responsável por invocar a classe que gera o QR CODE
     */
    private void generatedQRCode(String textToEncode) {
        // Cria a instancia para geração do QR Code
        manager = new ANQRCodeManager(textToEncode, this);

        // Inicia a geração do QR Code
        manager.execute();

        // Exibe o loader
        showLoader();
    }

    /**
     * Called when generation ends; the loader is hidden first so it never stays on screen after a
     * null result.
     */
    @Override
    public void onPostGenerator(Bitmap qrcodeBitmap) {
        // Oculta o loader
        hideLoader();

        // Verifica se houve retorno do QR Code
        if (qrcodeBitmap != null) {
            // Seta a imagem na view
            imageview_dialog_qrcode.setImageBitmap(qrcodeBitmap);
        } else {
            // Seta uma imagem em branco limpa na view
            imageview_dialog_qrcode.setImageBitmap(null);
        }
    }

    /**
     * Método responsável por exibir o loader
     */
    private void showLoader() {
        // Called right after execute, so the loader is shown even if generation has already
        // started.
        progressbar_dialog_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Método responsável por esconder o loader
     */
    private void hideLoader() {
        // Hiding uses GONE, so the progress bar takes no space in the layout.
        progressbar_dialog_progress.setVisibility(View.GONE);
    }

}
