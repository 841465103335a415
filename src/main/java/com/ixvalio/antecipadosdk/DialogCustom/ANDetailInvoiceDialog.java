package com.ixvalio.antecipadosdk.DialogCustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvalio.androidcommon.helpers.DateHelper;
import com.ixvalio.antecipadosdk.Activity.ANViewImage;
import com.ixvalio.antecipadosdk.Enums.EnumInputTypes;
import com.ixvalio.antecipadosdk.Model.InvoiceData;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.InvoiceImageLoader;

import java.text.DecimalFormat;

/**
 * Classe responsável por montar e exibir a tela de informações de nota fiscal
 * enviada.
 */
public class ANDetailInvoiceDialog extends Dialog {

    /**
     * Constante para a tag de log
     */
    private static final String TAG = "ANDetailInvoiceDialog";

    /**
     * Referência do objeto com as informações da nota fiscal
     */
    private InvoiceData invoiceData;

    /**
     * Define a imagem da nota fiscal
     */
    private ImageView imageview_detailinvoice_invoice;

    /**
     * Mostra o status da nota fiscal
     */
    private ImageView imageview_detailinvoice_badgestatus;

    /**
     * Mostra o tipo de nota fiscal
     */
    private ImageView imageview_detailinvoice_badgetype;

    /**
     * Exibe a mensagem de erro em relação ao status da nota fiscal
     */
    private RelativeLayout relativelayout_detailinvoice_boxerror;

    /**
     * Exibe a mensagem de erro em relação ao status da nota fiscal
     */
    private TextView textview_detailinvoice_invoiceerror;

    /**
     * Bloco que exibe o conteúdo da nota fiscal
     */
    private LinearLayout linearlayout_detailinvoice_invoice;

    /**
     * Exibe o cnpj do lojista
     */
    private TextView textview_detailinvoice_storedocument;

    /**
     * Exibe o nome do lojista
     */
    private TextView textview_detailinvoice_storename;

    /**
     * Exibe a data da nota fiscal
     */
    private TextView textview_detailinvoice_date;

    /**
     * Exibe o número da nota fiscal
     */
    private TextView textview_detailinvoice_number;

    /**
     * Exibe o valor da nota fiscal
     */
    private TextView textview_detailinvoice_value;

    /**
     * Exibe o status da nota fiscal
     */
    private TextView textview_detailinvoice_status;

    /**
     * Bloco que exibe a mensagem do recibo/nf-e
     */
    private LinearLayout linearlayout_detailinvoice_message;

    /**
     * Exibe a mensagem do recibo/nf-e
     */
    private TextView textview_detailinvoice_message;

    /**
     * Exibe a data de envio da nota fiscal
     */
    private TextView textview_detailinvoice_send;

    /**
     * Botão para fechar a dialog
     */
    private Button button_detailinvoice_close;

    /**
     * Button para exibir a imagem em tela cheia
     */
    private Button button_detailinvoice_view;

    /**
     * Construtor da classe ANDetailInvoiceDialog
     * @param context
     */
    public ANDetailInvoiceDialog(Context context) {
        // Prepara a dialog
        super(context, R.style.AntecipadoNoTitleDialog);

        // The layout must be set before loadView, because findViewById returns null until the
        // content view exists.
        setContentView(R.layout.antecipado_dialog_detailinvoice);

        // Mapeia os itens
        loadView();
    }

    /**
     * Método responsável por fazer o "findViewById" dos itens
     */
    private void loadView() {
        // The casts tie each field to the view type in the layout; changing a widget type in the
        // XML without changing it here throws ClassCastException.
        imageview_detailinvoice_invoice = (ImageView)   findViewById(R.id.imageview_detailinvoice_invoice);
        imageview_detailinvoice_badgestatus = (ImageView)   findViewById(R.id.imageview_detailinvoice_badgestatus);
        imageview_detailinvoice_badgetype = (ImageView)   findViewById(R.id.imageview_detailinvoice_badgetype);

        relativelayout_detailinvoice_boxerror = (RelativeLayout) findViewById(R.id.relativelayout_detailinvoice_boxerror);
        textview_detailinvoice_invoiceerror = (TextView)    findViewById(R.id.textview_detailinvoice_invoiceerror);

        linearlayout_detailinvoice_invoice = (LinearLayout) findViewById(R.id.linearlayout_detailinvoice_invoice);
        textview_detailinvoice_storedocument = (TextView)    findViewById(R.id.textview_detailinvoice_storedocument);
        textview_detailinvoice_storename = (TextView)    findViewById(R.id.textview_detailinvoice_storename);
        textview_detailinvoice_date = (TextView)    findViewById(R.id.textview_detailinvoice_date);
        textview_detailinvoice_number = (TextView)    findViewById(R.id.textview_detailinvoice_number);
        textview_detailinvoice_value = (TextView)    findViewById(R.id.textview_detailinvoice_value);
        textview_detailinvoice_status = (TextView)    findViewById(R.id.textview_detailinvoice_status);

        linearlayout_detailinvoice_message = (LinearLayout) findViewById(R.id.linearlayout_detailinvoice_message);
        textview_detailinvoice_message = (TextView)    findViewById(R.id.textview_detailinvoice_message);

        textview_detailinvoice_send = (TextView)    findViewById(R.id.textview_detailinvoice_send);

        // The listeners for these buttons are attached in prepareDialog, not here, so the buttons
        // do nothing until prepareDialog is called.
        button_detailinvoice_view = (Button) findViewById(R.id.button_detailinvoice_view);
        button_detailinvoice_close = (Button)   findViewById(R.id.button_detailinvoice_close);
    }

    /**
     * Método responsável por exibir o conteúdo desta dialog
     */
    public void prepareDialog(InvoiceData invoiceData) {
        // Instancia a variável de sessão
        this.invoiceData = invoiceData;

        // Seta a imagem da nf
        setInvoiceImage();

        // Exibe o badge de tipo de nota fiscal
        setBadgeType();

        // Exibe o badge de status da nota fiscal
        setBadgeStatus();

        // Exibe a mensagem da nota fiscal, se houver
        setMessage();

        // Exibe o conteúdo da nota fiscal, quando disponível
        setContentInvoice();

        // Seta a data de envio da nota fiscal
        try {
            // Formata a data
            String invoiceSend = DateHelper.convertStringFromDateTime(invoiceData.getIncludeDate(), "dd/MM/yyyy HH:mm:ss");

            // Exibe na view
            textview_detailinvoice_send.setText(invoiceSend);

        } catch (Exception e) {
            // Seta uma mensagem de erro
            textview_detailinvoice_send.setText("Data não localizada");

            // Cria o log
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "setContentInvoice()", e);
        }

        // Adiciona o listener ao botão "ver em tela cheia"
        button_detailinvoice_view.setOnClickListener(new View.OnClickListener() {
            // The dialog is dismissed after starting the full-screen view, so returning from it
            // does not show this dialog again.
            @Override
            public void onClick(View v) {
                // Exibe a foto completa
                ANViewImage.showInvoiceView(getContext(), invoiceData);

                // Fecha a dialog
                dismiss();
            }
        });

        // Adiciona o listener ao botão de fechar
        button_detailinvoice_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fecha a dialog
                dismiss();
            }
        });
    }

    /**
     * Método que exibe as informações da nota fiscal
     */
    private void setContentInvoice() {
        // Verifica se existe conteúdo preenchido, para saber se a nota foi ou não processada
        if (invoiceData.getStoreDocument() == null || invoiceData.getStoreDocument().isEmpty()) {
            // Vai exibir o erro
            relativelayout_detailinvoice_boxerror.setVisibility(View.VISIBLE);

            // Oculta o conteúdo strucado
            linearlayout_detailinvoice_invoice.setVisibility(View.GONE);
        } else {
            // Primeiro seta os links em texto
            textview_detailinvoice_storedocument.setText(invoiceData.getStoreDocument());
            // When the store document is null or empty the dialog treats the note as not yet
            // processed and shows the error box instead of these fields.
            textview_detailinvoice_storename.setText(invoiceData.getStoreName());

            // Seta a data formatada
            try {
                // Recebe a data formatada
                String invoiceDate = DateHelper.convertStringFromDate(invoiceData.getDocumentDate(), "dd/MM/yyyy");

                // Exibe a data
                textview_detailinvoice_date.setText(invoiceDate);
            } catch (Exception e) {
                // Seta uma mensagem de erro
                textview_detailinvoice_date.setText("Data não localizada");

                // Cria o log
                ANLog.createLog(ANLog.LogType.ERROR, TAG, "setContentInvoice()", e);
            }

            // Seta o número
            textview_detailinvoice_number.setText(invoiceData.getDocumentNumber());

            // Seta o valor formatado
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // The pattern "0.00" always gives two decimal places and no thousands grouping, e.g.
            // 1234.5 becomes "1234,50" in a Portuguese locale or "1234.50" in an English one.
            textview_detailinvoice_value.setText("R$ " + decimalFormat.format(invoiceData.getDocumentValue()));

            // Oculta a mensagem de erro
            relativelayout_detailinvoice_boxerror.setVisibility(View.GONE);

            // Exibe o conteúdo strucado
            linearlayout_detailinvoice_invoice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Método que exibe a mensagem
     */
    private void setMessage() {
        // Verifica se existe mensagem para exibir
        if (invoiceData.getDocumentMessage() == null || invoiceData.getDocumentMessage().isEmpty()) {
            // Oculta a view
            linearlayout_detailinvoice_message.setVisibility(View.GONE);
        } else {
            // Seta a mensagem na view
            textview_detailinvoice_message.setText(invoiceData.getDocumentMessage());

            // Exibe a view
            linearlayout_detailinvoice_message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Método responsável por carregar a imagem web da nota fiscal
     */
    private void setInvoiceImage() {
        // Carrega a foto através de uma AsyncTask
        InvoiceImageLoader invoiceImageLoader = new InvoiceImageLoader(getContext(), invoiceData, null) {
            // The placeholder is shown while the download runs, so the previous invoice image
            // never stays visible.
            @Override
            protected void onPreExecute() {
                // Seta a imagem padrão na view
                imageview_detailinvoice_invoice.setImageResource(R.drawable.antecipado_no_invoice);
            }

            // Runs on the UI thread after the download; it can also run after the dialog has been
            // dismissed, since the task is never cancelled.
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Any failure while showing the image falls back to the placeholder instead of
                // crashing the dialog.
                try {
                    // A null bitmap means the download failed or there was no image, so the
                    // placeholder is kept.
                    if (bitmap != null) {
                        // Exibe a foto recuperada na view
                        imageview_detailinvoice_invoice.setImageBitmap(bitmap);

                        // Cria uma animação que será usada para exibir a foto
                        Animation animation = AnimationUtils.loadAnimation(ANDetailInvoiceDialog.this.getContext(), R.anim.antecipado_fade_in);

                        // Inicializa a animação
                        imageview_detailinvoice_invoice.startAnimation(animation);
                    } else {
                        // Seta a imagem padrão na view
                        imageview_detailinvoice_invoice.setImageResource(R.drawable.antecipado_no_invoice);
                    }
                } catch (Exception e) {
                    // Seta a imagem padrão na view
                    imageview_detailinvoice_invoice.setImageResource(R.drawable.antecipado_no_invoice);
                }
            }
        };

        // Inicializa o loader, para baixar a foto web
        invoiceImageLoader.execute();
    }

    /**
     * Método que exibe o badge do tipo da nota fiscal
     */
    private void setBadgeType() {
        // Declara o status de visibilidade
        int visibility = View.GONE;

        // Exibe o badge
        if (invoiceData.getDocumentType() != null) {
            // Verifica o tipo de documento
            if (invoiceData.getDocumentType() == EnumInputTypes.RECEIPT) {
                // Seta o drawable
                imageview_detailinvoice_badgetype.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_receipt));

                // Seta a visibilidade
                visibility = View.VISIBLE;
            } else if (invoiceData.getDocumentType() == EnumInputTypes.NFE || invoiceData.getDocumentType() == EnumInputTypes.NFCE) {
                // Seta o drawable
                imageview_detailinvoice_badgetype.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_electronic));

                // Seta a visibilidade
                visibility = View.VISIBLE;
            }
        }

        // Atualiza a visibilidade
        imageview_detailinvoice_badgetype.setVisibility(visibility);
    }

    /**
     * Método que exibe o badge do status da nota fiscal
     */
    private void setBadgeStatus() {
        // Recebe o drawable que será mostrado
        int drawable = R.drawable.doc_status_gray;

        // Seta o drawable correto
        if (invoiceData.getDocumentStatus() != null) {
            // This switch also sets the status text and the text of the error box, which
            // setContentInvoice shows only for notes without content; when the status is null
            // these texts keep their layout defaults and only the gray badge is set.
            switch (invoiceData.getDocumentStatus()) {
                // A note still being analysed gets a yellow badge and the processing explanation.
                case PROCESSING:
                    // Seta o drawable
                    drawable = R.drawable.doc_status_yellow;

                    // Seta o texto
                    textview_detailinvoice_status.setText("Em Análise");

                    // Seta o motivo de erro
                    textview_detailinvoice_invoiceerror.setText(R.string.message_invoice_processing);

                    // Without this break the status text and badge would be overwritten by the
                    // next case.
                    break;
                // VERIFIED and WAITINGPARTNER share one display, so the user cannot tell them
                // apart on this screen.
                case VERIFIED:
                case WAITINGPARTNER:
                    // Seta o drawable
                    drawable = R.drawable.doc_status_blue;

                    // Seta o texto
                    textview_detailinvoice_status.setText("Verificado/Transcrito");

                    // Seta o motivo de erro
                    textview_detailinvoice_invoiceerror.setText(R.string.message_invoice_retry);

                    // Without this break the display would fall through to PROCESSED.
                    break;
                // Processed notes reuse the retry message; it is visible only if the note has no
                // store document.
                case PROCESSED:
                    // Seta o drawable
                    drawable = R.drawable.doc_status_green;

                    // Seta o texto
                    textview_detailinvoice_status.setText("Processado");

                    // Seta o motivo de erro
                    textview_detailinvoice_invoiceerror.setText(R.string.message_invoice_retry);

                    // Without this break an accepted note would be shown as invalid.
                    break;
                // Rejected notes show one of two messages depending on whether the user must send
                // them again.
                case INVALID:
                    // Seta o drawable
                    drawable = R.drawable.doc_status_red;

                    // Seta o texto
                    textview_detailinvoice_status.setText("Inválido/Rejeitado");

                    // Define o motivo de erro que será exibido
                    if (invoiceData.isMustResend()) {
                        // Exibe o erro de invoice que deve ser reenviado
                        textview_detailinvoice_invoiceerror.setText(R.string.message_invoice_invalid_retry);
                    } else {
                        // Exibe o erro de invoice que não será recebido
                        textview_detailinvoice_invoiceerror.setText(R.string.message_invoice_invalid);
                    }

                    // Without this break an invalid note would fall into the not-sent branch.
                    break;
                // Any other status is shown as not sent, split by whether an upload is still in
                // progress.
                default:
                    // Seta o drawable
                    drawable = R.drawable.doc_status_gray;

                    // Seta o texto
                    textview_detailinvoice_status.setText("Não Enviado");

                    // Define o motivo de erro que será exibido
                    if (invoiceData.isSending()) {
                        // Exibe a mensagem de invoice em envio
                        textview_detailinvoice_invoiceerror.setText(R.string.message_invoice_sending);
                    } else {
                        // Exibe a mensagem de invoice não enviado
                        textview_detailinvoice_invoiceerror.setText(R.string.message_invoice_no_send);
                    }
            }
        }

        // Seta o drawable
        imageview_detailinvoice_badgestatus.setImageResource(drawable);
    }

}
