/*
 * Builds the body of a document upload as two parallel lists: file holds each document's absolute
 * local path and documents holds the matching Document at the same index. The public constructor
 * fixes the campaign, takes ownerKey from the current User account and starts both lists empty.
 * The two load methods then append one entry to each list per image or invoice, and Parcel support
 * writes and reads the four fields in the same order.
 */
package com.ixvalio.antecipadosdk.Model.API.CampaignAPI;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.ixvalio.androidcommon.helpers.DateHelper;
import com.ixvalio.antecipadosdk.Enums.EnumInputTypes;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.IRequestCampaign;
import com.ixvalio.antecipadosdk.Model.API.Document;
import com.ixvalio.antecipadosdk.Model.Entity.CameraImage;
import com.ixvalio.antecipadosdk.Model.InvoiceData;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.BitmapHelper;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DocumentUploadRequest extends IRequestCampaign implements Parcelable {

    @Expose
    private String campaign;

    @Expose
    private String       ownerKey;

    @Expose
    private List<String> file;

    @Expose
    private List<Document> documents;

    /**
     * ownerKey is copied from the account once here, so a later account change does not reach an
     * existing request; an account must be available when this runs.
     */
    public DocumentUploadRequest(String campaign)
    {
        this.ownerKey   = User.getAccount().getDocumentOnlyNumbers();
        this.campaign   = campaign;
        this.file       = new ArrayList<>();
        this.documents  = new ArrayList<>();
    }

    /**
     * Reads in writeToParcel's order, rebuilding documents through Document.CREATOR.
     */
    protected DocumentUploadRequest(Parcel in) {
        campaign  = in.readString();
        ownerKey = in.readString();
        file = in.createStringArrayList();
        documents = in.createTypedArrayList(Document.CREATOR);
    }

    public static final Creator<DocumentUploadRequest> CREATOR = new Creator<DocumentUploadRequest>() {
        @Override
        public DocumentUploadRequest createFromParcel(Parcel in) {
            return new DocumentUploadRequest(in);
        }

        @Override
        public DocumentUploadRequest[] newArray(int size) {
            return new DocumentUploadRequest[size];
        }
    };

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getOwnerKey() {
        return ownerKey;
    }

    public void setOwnerKey(String ownerKey) {
        this.ownerKey = ownerKey;
    }

    public List<String> getFile() {
        return file;
    }

    /**
     * Replacing either list on its own can break the index pairing between file and documents.
     */
    public void setFile(List<String> file) {
        this.file = file;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(campaign);
        parcel.writeString(ownerKey);
        parcel.writeStringList(file);
        parcel.writeTypedList(documents);
    }

    /**
     * Entries follow the set's iteration order, which file and documents share but the caller does
     * not choose; exceptions are not caught here and reach the caller.
     */
    public void loadFromCameraImage(@NonNull Set<CameraImage> images)
    {
        for (CameraImage ci : images)
        {
            // The path argument is resolved before add runs, so a failure in getFullPath leaves
            // both lists untouched for that image.
            this.file.add(BitmapHelper.getFullPath(ci.getFilePath().getPath()).getAbsolutePath());
            this.documents.add(ci.getDocument());
        }
    }

    /**
     * For non-receipt types each campaign field is copied only when the invoice has it, while
     * value is always set; for example, an invoice with a date but no number gets a formatted date
     * and no number from this method.
     */
    public void loadFromInvoiceData(InvoiceData... invoices)
    {
        for (InvoiceData invoice : invoices)
        {
            try
            {
                Document document = new Document();

                document.setDocumentNFE(null);
                document.setType(invoice.getDocumentType());

                if (invoice.getDocumentType() != EnumInputTypes.RECEIPT)
                {
                    if (invoice.getDocumentDate() != null) {
                        document.getCampaign().setDate(DateHelper.convertStringFromDate(invoice.getDocumentDate(), "dd/MM/yyyy"));
                    }
                    if (invoice.getDocumentNumber() != null){
                        document.getCampaign().setNumber(invoice.getDocumentNumber());
                    }
                    if ((invoice.getStoreDocument() != null)) {
                        document.getCampaign().setStoreDocument(invoice.getStoreDocument());
                    }
                    if (invoice.getStoreName() != null){
                        document.getCampaign().setStoreName(invoice.getStoreName());
                    }

                    // Set even when the other fields are missing, using String.valueOf's text form
                    // of the invoice value.
                    document.getCampaign().setValue(String.valueOf(invoice.getDocumentValue()));
                }
                else
                {
                    // Receipts carry no campaign block, so it is cleared instead of filled.
                    document.setCampaign(null);
                }

                document.setFile(invoice.getFilename());
                // The path is resolved before either list is touched, so if resolving it throws,
                // both lists stay the same length.
                String path = BitmapHelper.getFullPath(invoice.getFilename()).getAbsolutePath();
                this.documents.add(document);

                file.add(path);

            }
            catch (Exception e)
            {
                // Only this invoice is skipped and the loop goes on; its partly built Document is
                // dropped and neither list grows, since both adds run only after path resolution
                // succeeds.
                ANLog.createLog(ANLog.LogType.ERROR, "DocumentUploadRequest", "loadFromInvoiceData", e);
            }
        }
    }

}
