/*
 * Lists stored invoice uploads and keeps the rows in step with upload progress broadcasts. On
 * creation, old records are deleted and the rest are loaded into list, which the adapter shares.
 * While the activity is resumed the receiver is registered, and each callback finds the row by
 * upload id, adds, updates or removes it, then notifies the adapter. Events that arrive while
 * paused are not applied. The adapter reports emptiness back through onEmpty, which swaps the list
 * for the empty-state text.
 */
package com.ixvalio.antecipadosdk.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.Activity.Adapters.UploadAdapter;
import com.ixvalio.antecipadosdk.Background.UploadServiceBroadcastReceiver;
import com.ixvalio.antecipadosdk.Interfaces.ANAdapterChanged;
import com.ixvalio.antecipadosdk.Model.UploadInvoice;
import com.ixvalio.antecipadosdk.Model.UploadModel;
import com.ixvalio.antecipadosdk.R;

import java.util.ArrayList;
import java.util.List;

public class ANUploadActivity extends ANMasterActivity implements ANAdapterChanged {

    private ListView listview_upload;
    private TextView textview_upload_empty;

    private List<UploadModel> list;
    private UploadAdapter adapter;

    /**
     * Every callback ignores ids of zero or less but still notifies the adapter.
     */
    private final UploadServiceBroadcastReceiver uploadReceiver = new UploadServiceBroadcastReceiver() {

        @Override
        public void onInserted(long uploadID) {
            super.onInserted(uploadID);
            // An inserted id replaces any existing row with that id and is re-read from storage,
            // so no duplicate appears; the row moves to the end of the list.
            if (uploadID > 0) {
                int idx = getIndexFromUpload(uploadID);
                if (idx >= 0) {
                    list.remove(idx);
                }
                UploadInvoice upload = UploadInvoice.getFromID(uploadID);
                if (upload != null) {
                    UploadModel model = new UploadModel(upload);
                    list.add(model);
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onProgress(long uploadID, int progress) {
            super.onProgress(uploadID, progress);
            // Progress changes only a row that is already listed; an unknown id has no effect.
            if (uploadID > 0) {
                int idx = getIndexFromUpload(uploadID);
                if (idx >= 0) {
                    list.get(idx).setProgress(progress);
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(long uploadID, String error) {
            super.onError(uploadID, error);
            if (uploadID > 0) {
                int idx = getIndexFromUpload(uploadID);
                if (idx >= 0) {
                    // On error the row is refreshed from storage to pick up the saved failure
                    // state instead of being removed, unless the stored record no longer exists.
                    UploadInvoice upload = UploadInvoice.getFromID(uploadID);
                    if (upload != null) {
                        list.get(idx).setUpload(upload);
                    } else {
                        list.remove(idx);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCompleted(long uploadID, int serverResponseCode, String serverResponseMessage) {
            super.onCompleted(uploadID, serverResponseCode, serverResponseMessage);
            if (uploadID > 0) {
                int idx = getIndexFromUpload(uploadID);
                if (idx >= 0) {
                    // A completed upload is removed from the list rather than kept as finished.
                    list.remove(idx);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so the receiver is only active while the screen is in
        // front.
        uploadReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uploadReceiver.unregister(this);
    }

    @Override
    public void setupView() {
        setContentView(R.layout.antecipado_activity_upload);
        listview_upload = (ListView) findViewById(R.id.listview_upload);
        textview_upload_empty = (TextView) findViewById(R.id.textview_upload_empty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Old records are deleted before the list is read, so they are never shown.
        UploadInvoice.deleteAllOldUpload();

        list = new ArrayList<>();
        // The activity is also passed as the ANAdapterChanged listener that receives onEmpty.
        adapter = new UploadAdapter(this, list, this);

        listview_upload.setAdapter(adapter);

        createUploadList();
    }

    private void createUploadList() {
        List<UploadInvoice> uploads = UploadInvoice.getAll();
        UploadModel model;
        for (UploadInvoice upload : uploads) {
            model = new UploadModel(upload);
            list.add(model);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first row whose stored id equals uploadID, or -1 when the id is
     * negative or not found.
     */
    private int getIndexFromUpload(long uploadID) {
        if (uploadID >= 0) {
            for (int x = 0; x < list.size(); x++) {
                if (list.get(x).getUpload().getId().equals(uploadID)) {
                    return x;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    @Override
    public void onEmpty(boolean empty) {
        // Exactly one of the list and the empty-state text is visible.
        listview_upload.setVisibility(!empty ? View.VISIBLE : View.GONE);
        textview_upload_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
