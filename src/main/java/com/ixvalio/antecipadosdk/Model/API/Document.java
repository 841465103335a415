/*
 * Carries one upload document to the server through Gson, which writes the exposed fields under
 * their Portuguese serialized names, and between screens as a Parcel. The Parcel constructor reads
 * file, type, key and invoice data in the order writeToParcel writes them, so a new field must go
 * at the same place in both. The invoice data starts as an empty InvoiceDataUpload and is restored
 * through that class's own CREATOR.
 */
package com.ixvalio.antecipadosdk.Model.API;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvalio.antecipadosdk.Enums.EnumInputTypes;

import lombok.Getter;
import lombok.Setter;

/**
 * One document of an upload: its image file name, its type, the NF-e key or NFC-e URL of an
 * electronic invoice and the invoice data (empty at first, null for a receipt).
 */
@Getter
@Setter
public class Document implements Parcelable {

    @Expose
    @SerializedName("arquivo")
    private String file;
    @Expose
    @SerializedName("tipo")
    private EnumInputTypes type;
    @Expose
    @SerializedName("nfeChave")
    private String documentNFE;
    @Expose
    @SerializedName("dados")
    private InvoiceDataUpload campaign = new InvoiceDataUpload();

    public Document() {
    }

    protected Document(Parcel in) {
        file = in.readString();
        type = in.readParcelable(EnumInputTypes.class.getClassLoader());
        documentNFE = in.readString();
        // A null written by writeParcelable reads back as null here, so a document without invoice
        // data stays without it after the round trip.
        campaign = in.readParcelable(InvoiceDataUpload.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file);
        dest.writeParcelable(type, flags);
        dest.writeString(documentNFE);
        dest.writeParcelable(campaign, flags);
    }

    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };
}
