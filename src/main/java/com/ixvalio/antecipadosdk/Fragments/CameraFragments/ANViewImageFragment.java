/*
 * Shows one captured invoice image with the invoice data attached to it, and lets the user delete
 * the capture. onCreateView binds the views, reads the CameraImage from the arguments and calls
 * setupPreviewInvoice. That method loads the bitmap in the background and fills the detail text at
 * once. When the bitmap arrives, hideLoader swaps the progress bar for the image. The delete
 * button asks for confirmation and then hands the image to the host activity, which must be an
 * ANMultCamera.
 */
package com.ixvalio.antecipadosdk.Fragments.CameraFragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.Activity.Camera.ANMultCamera;
import com.ixvalio.antecipadosdk.Fragments.FragmentBase;
import com.ixvalio.antecipadosdk.Model.API.InvoiceDataUpload;
import com.ixvalio.antecipadosdk.Model.Entity.CameraImage;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.ImageLoader;

public class ANViewImageFragment extends FragmentBase implements View.OnClickListener {

    /**
     * Argument key under which the caller must put the Parcelable CameraImage before the view is
     * created.
     */
    public static final String CAMERA_IMAGE = "com.ixvalio.antecipadosdk.fragment.CameraFragments.ANViewImageFragment.CAMERA_IMAGE";

    private ScrollView scrollview_viewimage;
    private ProgressBar progressbar_viewimage_loadimage;
    private ImageView imageview_viewimage_invoice;
    private FloatingActionButton floatingactionbutton_viewimage_delete;
    private LinearLayout linearlayout_viewimage_data;
    private TextView textview_viewimage_storedocument;
    private TextView textview_viewimage_storename;
    private TextView textview_viewimage_invoicenumber;
    private TextView textview_viewimage_invoicedate;
    private TextView textview_viewimage_invoicevalue;

    /**
     * Image being shown; when it is null, setupPreviewInvoice does nothing and the progress bar
     * stays visible.
     */
    private CameraImage mCameraImage;

    public ANViewImageFragment() {

    }

    /**
     * Any exception during binding or setup, including a missing arguments bundle, shows the
     * generic error and returns a null view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;

        try {
            view = inflater.inflate(R.layout.antecipado_fragment_viewimage, container, false);

            scrollview_viewimage = view.findViewById(R.id.scrollview_viewimage);
            progressbar_viewimage_loadimage = view.findViewById(R.id.progressbar_viewimage_loadimage);
            imageview_viewimage_invoice = view.findViewById(R.id.imageview_viewimage_invoice);
            linearlayout_viewimage_data = view.findViewById(R.id.linearlayout_viewimage_data);
            textview_viewimage_storedocument = view.findViewById(R.id.textview_viewimage_storedocument);
            textview_viewimage_storename = view.findViewById(R.id.textview_viewimage_storename);
            textview_viewimage_invoicenumber = view.findViewById(R.id.textview_viewimage_invoicenumber);
            textview_viewimage_invoicedate = view.findViewById(R.id.textview_viewimage_invoicedate);
            textview_viewimage_invoicevalue = view.findViewById(R.id.textview_viewimage_invoicevalue);
            floatingactionbutton_viewimage_delete = view.findViewById(R.id.floatingactionbutton_viewimage_delete);
            floatingactionbutton_viewimage_delete.setOnClickListener(this);

            // The data panel starts hidden and is only shown when the image carries campaign
            // invoice data.
            linearlayout_viewimage_data.setVisibility(View.GONE);

            mCameraImage = getArguments().getParcelable(CAMERA_IMAGE);

            showLoader();
            setupPreviewInvoice();
        } catch (Exception ex) {
            showErrorUnknown();
            view = null;
        }

        return view;
    }

    protected void showLoader() {
        progressbar_viewimage_loadimage.setVisibility(View.VISIBLE);
        imageview_viewimage_invoice.setVisibility(View.GONE);
    }

    /**
     * Calls the base implementation first, then reverses showLoader by hiding the progress bar and
     * revealing the image view.
     */
    @Override
    protected void hideLoader() {
        super.hideLoader();
        progressbar_viewimage_loadimage.setVisibility(View.GONE);
        imageview_viewimage_invoice.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing without a CameraImage. Otherwise the image load runs asynchronously while the
     * text fields are filled immediately, so the invoice details can appear before the picture.
     */
    private void setupPreviewInvoice() {
        if (mCameraImage != null) {
            new ImageLoader() {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // A cancelled load leaves the view untouched. If setting the bitmap or
                    // starting the fade-in throws, the exception is ignored and hideLoader is
                    // never reached.
                    if (!isCancelled()) {
                        try {
                            imageview_viewimage_invoice.setImageBitmap(bitmap);
                            imageview_viewimage_invoice.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.antecipado_fade_in));
                            hideLoader();
                        } catch (Exception ex) {
                        }
                    }
                }
            }.execute(mCameraImage.getFilePath());

            // Both the document and its campaign must be non-null; the campaign supplies every
            // detail field shown.
            if (mCameraImage.getDocument() != null && mCameraImage.getDocument().getCampaign() != null) {
                final InvoiceDataUpload invoice = mCameraImage.getDocument().getCampaign();
                textview_viewimage_storedocument.setText(invoice.getStoreDocument());
                textview_viewimage_storename.setText(invoice.getStoreName());
                textview_viewimage_invoicenumber.setText(invoice.getNumber());
                textview_viewimage_invoicedate.setText(invoice.getDate());
                // The text "R$ " is put before the value's string form, so a value whose text is
                // 150.50 displays as R$ 150.50.
                textview_viewimage_invoicevalue.setText("R$ " + invoice.getValue());

                linearlayout_viewimage_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the delete button registers this listener, so the clicked view is not inspected.
     * Nothing is deleted until the user confirms, and the cancel option is given no listener.
     */
    @Override
    public void onClick(View v) {
        createQuestionDialog("Deletar captura?",
                "Deseja remover a nota capturada?",
                "Remover captura", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The cast requires the host activity to be an ANMultCamera. If
                        // deleteImage reports true, its changeCamera is called; otherwise an error
                        // dialog is shown.
                        if (((ANMultCamera) getActivity()).deleteImage(mCameraImage)) {
                            ((ANMultCamera) getActivity()).changeCamera();
                        } else {
                            showErrorDialog("Não foi possível remover a tela capturada");
                        }
                    }
                },
                "Cancelar", null).show();
    }
}
