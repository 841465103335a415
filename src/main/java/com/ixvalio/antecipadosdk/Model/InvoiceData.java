/*
 * Stores one invoice record as an ActiveAndroid table row and lets it pass between Android
 * components as a Parcelable. Static helpers query the table by campaign, status, document id,
 * filename or upload flag, mostly newest IncludeDate first. The parcel constructor must read
 * fields in exactly the order writeToParcel writes them, and the row id is not part of the parcel.
 * The two delete helpers run on a background thread and remove each record's image file through
 * BitmapHelper before deleting its row.
 */
package com.ixvalio.antecipadosdk.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.ixvalio.antecipadosdk.Enums.EnumDocumentStatus;
import com.ixvalio.antecipadosdk.Enums.EnumInputTypes;
import com.ixvalio.antecipadosdk.Utils.BitmapHelper;

import java.util.Date;
import java.util.List;

/**
 * Model class to be stored locally in ActiveAndroid
 */
public class InvoiceData extends Model implements Parcelable {

    /**
     * Android rebuilds instances through this field; createFromParcel hands the parcel to the
     * protected constructor.
     */
    public static final Parcelable.Creator<InvoiceData> CREATOR = new Parcelable.Creator<InvoiceData>() {
        public InvoiceData createFromParcel(Parcel source) {
            return new InvoiceData(source);
        }

        public InvoiceData[] newArray(int size) {
            return new InvoiceData[size];
        }
    };
    public static final String STR_INVOICE_INFO = "com.ixvalio.antecipadosdk.model.invoicedata";
    /**
     * These column names are also written as raw strings in the where and orderBy clauses below,
     * so renaming one means updating those queries too.
     */
    @Column(name = "DocumentId")
    public String documentId;
    @Column(name = "Online")
    public boolean online;
    /**
     * The key for the campaign filters and for deleteFromCampaign.
     */
    @Column(name = "CampaignId")
    public int campaignId;
    @Column(name = "StoreName")
    public String storeName;
    @Column(name = "StoreDocument")
    public String storeDocument;
    @Column(name = "StoreSituation")
    public boolean storeSituation;
    @Column(name = "Date")
    public Date documentDate;
    @Column(name = "Number")
    public String documentNumber;
    @Column(name = "EmitterCode")
    public String documentEmitterCode;
    @Column(name = "Value")
    public double documentValue;
    @Column(name = "TotalValue")
    public double documentTotalValue;
    /**
     * The sort key for most queries below, where newer inclusions come first.
     */
    @Column(name = "IncludeDate")
    public Date includeDate;
    @Column(name = "PaymentType")
    public String paymentType;
    @Column(name = "Seller")
    public String seller;
    /**
     * Both enum columns are also written with writeParcelable, so these enum types are Parcelable
     * as well as stored by ActiveAndroid.
     */
    @Column(name = "DocumentType")
    public EnumInputTypes documentType;
    @Column(name = "DocumentStatus")
    public EnumDocumentStatus documentStatus;
    /**
     * The name of the image file passed to BitmapHelper.deleteFile when the record is deleted, and
     * the lookup key of getInvoiceDataFromFilename.
     */
    @Column(name = "Filename")
    public String filename;
    @Column(name = "DocumentMessage")
    public String documentMessage;
    @Column(name = "MustResend")
    public boolean mustResend;
    @Column(name = "Sending")
    public boolean sending;
    /**
     * Matched by getAllForUploading as Uploading = 1 and cleared by UploadInvoice.setCompleted
     * when the upload row is finished.
     */
    @Column(name = "Uploading")
    public boolean uploading;

    /**
     * A new record starts with uploading false, so getAllForUploading does not pick it up until
     * the flag is set.
     */
    public InvoiceData() {
        super();
        this.uploading = false;
    }

    /**
     * Reads fields in the order writeToParcel writes them, starting with filename, so adding or
     * moving a field means changing both methods. The ActiveAndroid row id is not read, so this
     * copy does not carry the original row's id.
     */
    protected InvoiceData(Parcel in) {
        this.filename = in.readString();
        this.documentId = in.readString();
        // Booleans travel as ints, and only 1 means true.
        this.online = in.readInt() == 1;
        this.campaignId = in.readInt();
        this.storeName = in.readString();
        this.storeDocument = in.readString();
        this.storeSituation = in.readInt() == 1;
        // a written 0 stands for a null date
        long tmpDocumentDate = in.readLong();
        this.documentDate = tmpDocumentDate != 0 ? new Date(tmpDocumentDate) : null;
        this.documentNumber = in.readString();
        this.documentEmitterCode = in.readString();
        this.documentValue = in.readDouble();
        this.documentTotalValue = in.readDouble();
        long tmpIncludeDate = in.readLong();
        // The same zero-for-null rule as the document date applies, so a date at exactly the epoch
        // also comes back as null.
        this.includeDate = tmpIncludeDate != 0 ? new Date(tmpIncludeDate) : null;
        this.paymentType = in.readString();
        this.seller = in.readString();
        // Each enum's own class loader lets the parcel find that type's Creator.
        this.documentType = in.readParcelable(EnumInputTypes.class.getClassLoader());
        this.documentStatus = in.readParcelable(EnumDocumentStatus.class.getClassLoader());
        this.documentMessage = in.readString();
        this.mustResend = in.readInt() == 1;
        this.sending = in.readInt() == 1;
        this.uploading = in.readInt() == 1;
    }

    public String getDocumentMessage() {
        return documentMessage;
    }

    public void setDocumentMessage(String documentMessage) {
        this.documentMessage = documentMessage;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreDocument() {
        return storeDocument;
    }

    public void setStoreDocument(String storeDocument) {
        this.storeDocument = storeDocument;
    }

    public boolean isStoreSituation() {
        return storeSituation;
    }

    public void setStoreSituation(boolean storeSituation) {
        this.storeSituation = storeSituation;
    }

    public Date getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(Date documentDate) {
        this.documentDate = documentDate;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getDocumentEmitterCode() {
        return documentEmitterCode;
    }

    public void setDocumentEmitterCode(String documentEmitterCode) {
        this.documentEmitterCode = documentEmitterCode;
    }

    public double getDocumentValue() {
        return documentValue;
    }

    public void setDocumentValue(double documentValue) {
        this.documentValue = documentValue;
    }

    public double getDocumentTotalValue() {
        return documentTotalValue;
    }

    public void setDocumentTotalValue(double documentTotalValue) {
        this.documentTotalValue = documentTotalValue;
    }

    public Date getIncludeDate() {
        return includeDate;
    }

    public void setIncludeDate(Date includeDate) {
        this.includeDate = includeDate;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public EnumInputTypes getDocumentType() {
        return documentType;
    }

    public void setDocumentType(EnumInputTypes documentType) {
        this.documentType = documentType;
    }

    public EnumDocumentStatus getDocumentStatus() {
        return documentStatus;
    }

    public void setDocumentStatus(EnumDocumentStatus documentStatus) {
        this.documentStatus = documentStatus;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean isMustResend() {
        return mustResend;
    }

    public void setMustResend(boolean mustResend) {
        this.mustResend = mustResend;
    }

    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public static List<InvoiceData> getAllForCampaign(int campaignId) {
        return new Select().from(InvoiceData.class).where("CampaignId = ?", campaignId).orderBy("IncludeDate DESC").execute();
    }

    /**
     * The same campaign filter as getAllForCampaign, with a DocumentStatus match added; the enum
     * is passed as the bound argument.
     */
    public static List<InvoiceData> getAllForCampaignFilterType(int campaignId, EnumDocumentStatus type) {
        return new Select().from(InvoiceData.class).where("CampaignId = ?", campaignId).and("DocumentStatus = ?", type).orderBy("IncludeDate DESC").execute();
    }

    /**
     * Loads by the ActiveAndroid row id, not by DocumentId.
     */
    public static InvoiceData findByID(long idInovice) {
        return InvoiceData.load(InvoiceData.class, idInovice);
    }

    /**
     * executeSingle returns only the first row, so when several records share a DocumentId, the
     * one with the latest IncludeDate is returned.
     */
    public static InvoiceData getInvoiceData(String documentID) {
        return new Select().from(InvoiceData.class).where("DocumentId = ?", documentID).orderBy("IncludeDate DESC").executeSingle();
    }

    /**
     * The boolean column is stored as an integer, so 1 selects records flagged as uploading.
     */
    public static List<InvoiceData> getAllForUploading() {
        return new Select().from(InvoiceData.class).where("Uploading = 1").orderBy("IncludeDate DESC").execute();
    }

    /**
     * No ordering is given, so if several records share a filename, this query does not fix which
     * one comes back.
     */
    public static InvoiceData getInvoiceDataFromFilename(String filename) {
        return new Select().from(InvoiceData.class).where("Filename = ?", filename).executeSingle();
    }

    /**
     * Every record of every campaign, unordered; deleteAll walks this list.
     */
    public static List<InvoiceData> getAll() {
        return new Select().from(InvoiceData.class).execute();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filename);
        dest.writeString(this.documentId);
        dest.writeInt(this.online ? 1 : 0);
        dest.writeInt(this.campaignId);
        dest.writeString(this.storeName);
        dest.writeString(this.storeDocument);
        dest.writeInt(this.storeSituation ? 1 : 0);
        // A null date is written as 0, the value the parcel constructor turns back into null.
        dest.writeLong(this.documentDate != null ? this.documentDate.getTime() : 0);
        dest.writeString(this.documentNumber);
        dest.writeString(this.documentEmitterCode);
        dest.writeDouble(this.documentValue);
        dest.writeDouble(this.documentTotalValue);
        dest.writeLong(this.includeDate != null ? this.includeDate.getTime() : 0);
        dest.writeString(this.paymentType);
        dest.writeString(this.seller);
        // flags are passed on so the enums' own writeToParcel sees the same write context.
        dest.writeParcelable(this.documentType, flags);
        dest.writeParcelable(this.documentStatus, flags);
        dest.writeString(this.documentMessage);
        dest.writeInt(this.mustResend ? 1 : 0);
        dest.writeInt(this.sending ? 1 : 0);
        dest.writeInt(this.uploading ? 1 : 0);
    }

    /**
     * Returns at once, while the query and the deletions run on a new thread, so records may still
     * exist just after this call. The class lock covers only starting the thread, not the deletion
     * work.
     */
    public static synchronized void deleteAll() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<InvoiceData> listAll = getAll();
                for (InvoiceData invoice : listAll) {
                    // The image file goes first, while its name can still be read from the row
                    // about to be deleted.
                    BitmapHelper.deleteFile(invoice.getFilename());
                    invoice.delete();
                }
            }
        }).start();
    }

    /**
     * The same background pattern as deleteAll, limited to one campaign; campaignID is final so
     * the anonymous Runnable can capture it.
     */
    public static synchronized void deleteFromCampaign(final int campaignID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<InvoiceData> listAll = getAllForCampaign(campaignID);
                for (InvoiceData invoice : listAll) {
                    BitmapHelper.deleteFile(invoice.getFilename());
                    invoice.delete();
                }
            }
        }).start();
    }
}
