/*
 * Queues invoice uploads as ActiveAndroid rows. Each row points at an InvoiceData row and holds a
 * type, a creation time and an optional finish time. Callers read the queue through getAll, find
 * an invoice's pending entry by its row id, and close an entry with setCompleted, which also
 * clears the invoice's uploading flag. deleteAllOldUpload purges entries that are ten minutes old
 * or more.
 */
package com.ixvalio.antecipadosdk.Model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ixvalio.antecipadosdk.Enums.EnumUploadType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Class to carry data necessary for upload invoices
 */
public class UploadInvoice extends Model {

    /**
     * Ten minutes in milliseconds, which is 600,000.
     */
    private static final long MAX_DURATION = TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES);
    /**
     * Stored as a reference to the InvoiceData row, which is why lookups compare this column with
     * the invoice's id.
     */
    @Column(name = "Invoice")
    public InvoiceData invoiceData;
    @Column(name = "CampaignID")
    public int campaignID;
    @Column(name = "Type")
    public EnumUploadType typeUpload;
    @Column(name = "Message")
    public String message;
    @Column(name = "AtCreated")
    public Date atCreated;
    @Column(name = "Finished")
    public Date finished;

    public InvoiceData getInvoiceData() {
        return invoiceData;
    }

    public void setInvoiceData(InvoiceData fileOfInvoice) {
        this.invoiceData = fileOfInvoice;
    }

    public int getCampaignID() {
        return campaignID;
    }

    public void setCampaignID(int campaignID) {
        this.campaignID = campaignID;
    }

    public EnumUploadType getTypeUpload() {
        return typeUpload;
    }

    public void setTypeUpload(EnumUploadType typeUpload) {
        this.typeUpload = typeUpload;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getAtCreated() {
        return atCreated;
    }

    public void setAtCreated(Date atCreated) {
        this.atCreated = atCreated;
    }

    public Date getFinished() {
        return finished;
    }

    public void setFinished(Date finished) {
        this.finished = finished;
    }

    /**
     * Saves the invoice with uploading false so getAllForUploading no longer returns it, then
     * deletes this queue row. The row is deleted even when no invoice is attached.
     */
    public void setCompleted(String message) {
        if (invoiceData != null) {
            invoiceData.setUploading(false);
            invoiceData.save();
        }

        this.delete();
    }

    public static List<UploadInvoice> getAll() {
        // Sorted by the stored Type value descending, then oldest AtCreated first within each
        // type.
        return new Select().from(UploadInvoice.class).orderBy("Type DESC, AtCreated").execute();
    }

    public static boolean existsInvoiceUpload(InvoiceData novaInvoice) {
        return getUploadFromInvoice(novaInvoice) != null;
    }

    public static boolean existsInvoiceUpload() {
        return new Select().from(UploadInvoice.class).exists();
    }

    /**
     * Matches on the invoice's row id, so an invoice that was never saved has no id to match.
     */
    public static UploadInvoice getUploadFromInvoice(InvoiceData invoiceData) {
        return new Select().from(UploadInvoice.class).where("Invoice = ?", invoiceData.getId()).executeSingle();
    }

    public static UploadInvoice getFromID(long idUpload) {
        return UploadInvoice.load(UploadInvoice.class, idUpload);
    }

    /**
     * A bulk delete on the calling thread; the linked InvoiceData rows and their uploading flags
     * are left as they are.
     */
    public static void deleteAll() {
        new Delete().from(UploadInvoice.class).execute();
    }

    public static void deleteAllOldUpload() {
        List<UploadInvoice> lstUpload = getAll();
        ActiveAndroid.beginTransaction();
        try {

            Date now = Calendar.getInstance().getTime();
            for (UploadInvoice upload : lstUpload) {
                if (upload.getAtCreated() != null) {
                    // An entry created exactly 10 minutes ago gives 600,000, which is at least
                    // MAX_DURATION, so it is deleted. One created 9 minutes 59 seconds ago gives
                    // 599,000 and stays. Entries with no creation time are never purged.
                    if (now.getTime() - upload.getAtCreated().getTime() >= MAX_DURATION) {
                        upload.delete();
                    }
                }
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // If a delete throws, endTransaction runs without the success mark and the deletions
            // are rolled back.
            ActiveAndroid.endTransaction();
        }
    }
}
