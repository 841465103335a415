/*
 * Pairs a Retrofit multipart body with a numeric document id so both travel together; it has no
 * Gson annotations and both fields can be replaced through setters.
 */
package com.ixvalio.antecipadosdk.Model.API.CampaignAPI;

import retrofit.mime.MultipartTypedOutput;

public class MultipartDocumentOutput {

    private MultipartTypedOutput multipartTypedOutput;
    /**
     * Stored as given with no check, so 0 or a negative id is kept as is.
     */
    private long idDocument;

    public MultipartDocumentOutput(MultipartTypedOutput out, long idDocument){
        this.multipartTypedOutput = out;
        this.idDocument = idDocument;
    }

    public MultipartTypedOutput getMultipartTypedOutput() {
        return multipartTypedOutput;
    }

    public void setMultipartTypedOutput(MultipartTypedOutput multipartTypedOutput) {
        this.multipartTypedOutput = multipartTypedOutput;
    }

    public long getIdDocument() {
        return idDocument;
    }

    public void setIdDocument(long idDocument) {
        this.idDocument = idDocument;
    }
}
