/*
 * Pairs an UploadInvoice with an in-memory progress integer that starts at 0. It lets callers
 * record a message and upload type on the wrapped invoice and persist the invoice in the same
 * call.
 */
package com.ixvalio.antecipadosdk.Model;

import com.ixvalio.antecipadosdk.Enums.EnumUploadType;

public class UploadModel {

    private UploadInvoice upload;
    private int progress;

    public UploadModel(UploadInvoice upload){
        this.upload = upload;
        this.progress = 0;
    }

    public UploadInvoice getUpload() {
        return upload;
    }

    public void setUpload(UploadInvoice upload) {
        this.upload = upload;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setMessageUpload(String message, EnumUploadType type){
        // With no upload attached the call does nothing, and nothing is saved.
        if (getUpload() != null) {
            getUpload().setMessage(message);
            getUpload().setTypeUpload(type);
            getUpload().save();
        }
    }

}
