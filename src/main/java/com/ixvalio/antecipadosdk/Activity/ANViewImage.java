/*
 * Full-screen zoomable viewer for an invoice image. The InvoiceData comes from the intent extra
 * read in setupView, which must run before loadImage, and it is also saved and restored under
 * "INVOICE_DATA". Files kept on the device (status OTHER) are decoded straight from disk. Other
 * files are downloaded through the document API and decoded from the response body. Every failure
 * path shows the no-invoice placeholder.
 */
package com.ixvalio.antecipadosdk.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.animation.AnimationUtils;

import com.ixvalio.antecipadosdk.Enums.EnumDocumentStatus;
import com.ixvalio.antecipadosdk.Model.InvoiceData;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.CampaignService;
import com.ixvalio.antecipadosdk.UI.TouchImageView;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.BitmapHelper;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ANViewImage extends ANMasterActivity {

    private TouchImageView imageview_view;
    private InvoiceData invoiceData;

    /**
     * Starts the viewer with the data under the same extra key that setupView reads.
     */
    public static void showInvoiceView(Context context, InvoiceData invoiceData) {
        Intent intent = new Intent(context, ANViewImage.class);
        intent.putExtra("com.ixvalio.antecipadosdk.model.invoicedata", invoiceData);
        context.startActivity(intent);
    }

    @Override
    public void setupView() {
        setContentView(R.layout.antecipado_activity_view);
        // loadImage reads this field in onCreate, so it has to be set here first.
        invoiceData = getIntent().getParcelableExtra("com.ixvalio.antecipadosdk.model.invoicedata");
        imageview_view = (TouchImageView) findViewById(R.id.imageview_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Caps pinch zoom at four times the fitted size.
        imageview_view.setMaxZoom(4f);

        setTitle("Visualizar");

        loadImage();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("INVOICE_DATA", invoiceData);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so the image loaded on recreation comes from the
        // intent; the restored value only replaces the field afterwards.
        invoiceData = savedInstanceState.getParcelable("INVOICE_DATA");
    }

    private void loadImage() {
        // Without a network only a file kept on the device (OTHER) is opened, with no network
        // warning; a server image gets the placeholder.
        if (invoiceData.getDocumentStatus() != EnumDocumentStatus.OTHER && !isNetworkValid()) {
            // A server image with no network gets the placeholder, and no request is made.
            imageview_view.setImageResource(R.drawable.antecipado_no_invoice);
        } else {
            showLoader("Carregando imagem...");
            if (invoiceData.getDocumentStatus() ==  EnumDocumentStatus.OTHER) {
                // local file, no download needed
                try {
                    // Decoded synchronously on the calling thread; a null bitmap or any exception
                    // falls back to the placeholder.
                    Bitmap bmp = BitmapHelper.openImageBitmap(invoiceData.getFilename());
                    if (bmp != null) {
                        imageview_view.setImageBitmap(bmp);
                    } else {
                        imageview_view.setImageResource(R.drawable.antecipado_no_invoice);
                    }
                } catch (Exception e) {
                    imageview_view.setImageResource(R.drawable.antecipado_no_invoice);
                }
                // For a local file the loader is shown and hidden within this same call.
                hideLoader();
            } else {
                // The callbacks run later, and each one hides the loader itself.
                CampaignService.getDocumentApi(getApplicationContext(), true)
                        .getDocumentImage(invoiceData.getDocumentId(), 0, new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        hideLoader();
                        try {
                            // A null body stream leaves the view as it was, with no placeholder; a
                            // stream that does not decode gives a null bitmap and the placeholder.
                            if (response.getBody().in() != null) {
                                Bitmap bmp = BitmapFactory.decodeStream(response.getBody().in());
                                if (bmp != null) {
                                    imageview_view.setImageBitmap(bmp);
                                    // The slide-down animation plays only for a successfully
                                    // downloaded image.
                                    imageview_view.startAnimation(AnimationUtils.loadAnimation(ANViewImage.this, R.anim.antecipado_slide_down));
                                } else {
                                    imageview_view.setImageResource(R.drawable.antecipado_no_invoice);
                                }
                            }
                        } catch (IOException e) {
                            // A read failure sets the placeholder, logs the error and shows the
                            // generic error dialog.
                            imageview_view.setImageResource(R.drawable.antecipado_no_invoice);
                            ANLog.createLog(ANLog.LogType.ERROR, TAG, "loadImage()", e);
                            showErrorUnknown();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoader();
                        ANLog.createLog(ANLog.LogType.ERROR,TAG,"loadImage()",error.getCause());
                        try {
                            // Network errors get no service dialog, only the placeholder; other
                            // errors also show the service error.
                            if (!isNetworkRetrofitError(error)) {
                                showErrorService();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            // In finally, so the placeholder is set even if the error check
                            // throws.
                            imageview_view.setImageResource(R.drawable.antecipado_no_invoice);
                        }
                    }
                });
            }
        }
    }
}
