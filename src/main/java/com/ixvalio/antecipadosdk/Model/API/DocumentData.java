/*
 * Holds one document returned by the API, linking an invoice, its images, a document id and an
 * owner key. Gson fills the fields from the keys on each field, and the Parcelable code lets the
 * object pass between Android components. The parcel constructor and writeToParcel must keep the
 * same field order.
 */
package com.ixvalio.antecipadosdk.Model.API;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DocumentData  implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("notafiscal")
    private Invoice invoice;

    @Expose
    @SerializedName("id")
    private String idDocument;

    @Expose
    @SerializedName("pessoa")
    private String ownerKey;

    @Expose
    @SerializedName("imagens")
    private InvoiceImage images;

    public Invoice getInvoice() {
        return invoice;
    }

    public String getIdDocument() {
        return idDocument;
    }

    public String getOwnerKey() {
        return ownerKey;
    }

    public InvoiceImage getImages() {
        return images;
    }

    //region Parcelable

    protected DocumentData(Parcel in) {
        // Reads in the exact order writeToParcel writes: invoice, id, owner key, images.
        // Reordering either side shifts every later value.
        invoice = in.readParcelable(Invoice.class.getClassLoader());
        idDocument = in.readString();
        ownerKey = in.readString();
        images = in.readParcelable(InvoiceImage.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Nested objects are written through their own writeToParcel. A null one is written as a
        // null marker and comes back as null.
        dest.writeParcelable(invoice, flags);
        dest.writeString(idDocument);
        dest.writeString(ownerKey);
        dest.writeParcelable(images, flags);
    }

    public static final Parcelable.Creator<DocumentData> CREATOR = new Parcelable.Creator<DocumentData>()
    {
        public DocumentData createFromParcel(Parcel in)
        {
            return new DocumentData(in);
        }

        public DocumentData[] newArray(int size)
        {
            return new DocumentData[size];
        }
    };
    //endregion
}
