/*
 * Renders each document upload as a list row with its date, state title, message, an animated
 * progress bar and, on failure, a retry button that restarts the upload through
 * CampaignUploadService. notifyDataSetChanged also tells the ANAdapterChanged callback whether the
 * list is now empty. Rows reuse views through a holder stored in each view's tag, and each holder
 * owns a ProgressBarAnimation for its own bar.
 */
package com.ixvalio.antecipadosdk.Activity.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvalio.androidcommon.helpers.AlertHelper;
import com.ixvalio.androidcommon.helpers.DateHelper;
import com.ixvalio.antecipadosdk.Background.CampaignUploadService;
import com.ixvalio.antecipadosdk.Enums.EnumUploadType;
import com.ixvalio.antecipadosdk.Interfaces.ANAdapterChanged;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.DocumentUploadRequest;
import com.ixvalio.antecipadosdk.Model.UploadInvoice;
import com.ixvalio.antecipadosdk.Model.UploadModel;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.ANNetwork;
import com.ixvalio.antecipadosdk.Utils.ProgressBarAnimation;

import java.text.ParseException;
import java.util.List;

public class UploadAdapter extends ArrayAdapter<UploadModel> {

    private static final String TAG = UploadAdapter.class.getSimpleName();
    /**
     * Reassigned on every getView call, so it only means the holder of the row being built at that
     * moment.
     */
    private uploadHolder holder;
    private ANAdapterChanged adapterChanged;

    public UploadAdapter(Context context, List<UploadModel> list, ANAdapterChanged adapter) {
        // The resource id is 0 because getView inflates its own layout.
        super(context, 0, list);
        adapterChanged = adapter;
    }

    /**
     * Each change notification also reports emptiness; for example, once the last item is removed
     * the callback receives onEmpty(true).
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (adapterChanged != null) {
            adapterChanged.onEmpty(getCount() <= 0);
        }
    }

    public View getView(int position, View view, ViewGroup parent) {
        final UploadModel data = getItem(position);

        // Inflates only when no recycled view is offered; otherwise it reuses the holder kept in
        // the view's tag.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.antecipado_activity_upload_item, parent, false);
            holder = new uploadHolder(view);
            view.setTag(holder);
        } else {
            holder = (uploadHolder) view.getTag();
        }

        // Always reset to the placeholder, since nothing here loads an actual image.
        holder.imageview_upload_invoice.setImageResource(R.drawable.antecipado_no_invoice);
        try {
            holder.textview_upload_date.setText(DateHelper.convertStringFromDate(data.getUpload().getAtCreated(), "dd/MM/yyyy HH:mm:ss"));
        } catch (ParseException e) {
            // A parse failure is only logged, and the date field keeps whatever the recycled view
            // showed before.
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "convert date error", e);

        }
        // All optional parts start hidden so a recycled row does not keep the previous state; each
        // branch below shows what it needs.
        holder.imagebutton_upload_retry.setVisibility(View.GONE);
        holder.textview_upload_message.setVisibility(View.GONE);
        holder.progressbar_upload.setVisibility(View.GONE);

        // Success color by default; only the failure branch switches to the error color.
        holder.textview_upload_message.setTextColor(view.getResources().getColor(R.color.invoice_success));
        // Failure shows the message in red with the retry button and resets the hidden bar to 0;
        // success shows the message and a full bar; any other type shows the sending title with
        // the model's current progress.
        if (data.getUpload().getTypeUpload() == EnumUploadType.UPLOAD_FAIL) {
            holder.textview_upload_title.setText("Falhou");
            holder.textview_upload_message.setText(data.getUpload().getMessage());
            holder.textview_upload_message.setVisibility(View.VISIBLE);
            holder.textview_upload_message.setTextColor(view.getResources().getColor(R.color.invoice_error));
            holder.imagebutton_upload_retry.setVisibility(View.VISIBLE);
            holder.setProgress(0);
        } else if (data.getUpload().getTypeUpload() == EnumUploadType.UPLOAD_SUCCESS) {
            holder.textview_upload_title.setText("Concluído");
            holder.textview_upload_message.setText(data.getUpload().getMessage());
            holder.textview_upload_message.setVisibility(View.VISIBLE);
            holder.progressbar_upload.setVisibility(View.VISIBLE);
            holder.setProgress(100);
        } else {
            holder.textview_upload_title.setText("Enviando...");
            holder.progressbar_upload.setVisibility(View.VISIBLE);
            holder.setProgress(data.getProgress());
        }

        // The tag carries this row's upload, so the click handler reads the data from the clicked
        // button itself.
        holder.imagebutton_upload_retry.setTag(data.getUpload());
        holder.imagebutton_upload_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With no connection only an alert is shown and nothing is sent.
                if (!ANNetwork.isConnected(getContext())) {
                    AlertHelper.show(getContext(), "Atenção", getContext().getString(R.string.networkMessage));
                } else {
                    UploadInvoice data = null;
                    if (v.getTag() != null) {
                        data = (UploadInvoice) v.getTag();
                        ANLog.createLog(ANLog.LogType.DEBUG, TAG, "Click retry = " + data.getInvoiceData().getId());
                    }

                    // Builds the request from the upload's campaign id and invoice data, then
                    // hands it to the service as an Intent extra.
                    DocumentUploadRequest request = new DocumentUploadRequest(String.valueOf(data.getCampaignID()));
                    request.loadFromInvoiceData(data.getInvoiceData());

                    // Start service
                    Intent service = new Intent(getContext(), CampaignUploadService.class);
                    service.putExtra("com.ixvalio.antecipadosdk.background.CampaignUploadService.DOCUMENT_UPLOAD", request);
                    getContext().startService(service);
                }

            }
        });

        return view;
    }

    public class uploadHolder {
        ImageView imageview_upload_invoice;
        ImageButton imagebutton_upload_retry;
        TextView textview_upload_title;
        TextView textview_upload_date;
        TextView textview_upload_message;
        ProgressBar progressbar_upload;

        private ProgressBarAnimation mProgressAnimation;

        public uploadHolder(View view) {
            imageview_upload_invoice = (ImageView) view.findViewById(R.id.imageview_upload_invoice);
            imagebutton_upload_retry = (ImageButton) view.findViewById(R.id.imagebutton_upload_retry);
            textview_upload_title = (TextView) view.findViewById(R.id.textview_upload_title);
            textview_upload_date = (TextView) view.findViewById(R.id.textview_upload_date);
            textview_upload_message = (TextView) view.findViewById(R.id.textview_upload_message);
            progressbar_upload = (ProgressBar) view.findViewById(R.id.progressbar_upload);
            // One animation object per holder, bound to this row's bar, so recycled rows keep
            // reusing it.
            mProgressAnimation = new ProgressBarAnimation(progressbar_upload, 500);
        }

        /**
         * The change goes through the animation object rather than being set directly on the bar.
         */
        public void setProgress(int progress) {
            mProgressAnimation.setProgress(progress);
        }


    }
}
