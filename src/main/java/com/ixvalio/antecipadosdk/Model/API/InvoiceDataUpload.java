/*
 * Holds a document's invoice fields as plain text, which Gson sends under Portuguese keys and
 * screens pass along as a Parcel. The five strings are written and read in one fixed order: date,
 * number, value, store CNPJ, store name. Adding a field means adding it at the same position in
 * both writeToParcel and the Parcel constructor; otherwise every later field would be read into
 * the wrong slot.
 */
package com.ixvalio.antecipadosdk.Model.API;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

/**
 * Invoice data sent with a document: date (dd/MM/yyyy), number, value ("12.50"), store CNPJ and
 * store name.
 */
@Getter
@Setter
public class InvoiceDataUpload implements Parcelable {

    @Expose
    @SerializedName("dataNota")
    private String date;
    @Expose
    @SerializedName("numero")
    private String number;
    @Expose
    @SerializedName("valor")
    private String value;
    @Expose
    @SerializedName("emitenteCnpj")
    private String storeDocument;
    @Expose
    @SerializedName("emitenteRazaoSocial")
    private String storeName;

    /**
     * Leaves all five fields null; Document starts each of its documents with an instance made
     * this way.
     */
    public InvoiceDataUpload() {
    }

    protected InvoiceDataUpload(Parcel in) {
        date = in.readString();
        number = in.readString();
        value = in.readString();
        storeDocument = in.readString();
        storeName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(number);
        dest.writeString(value);
        dest.writeString(storeDocument);
        dest.writeString(storeName);
    }

    public static final Creator<InvoiceDataUpload> CREATOR = new Creator<InvoiceDataUpload>() {
        @Override
        public InvoiceDataUpload createFromParcel(Parcel in) {
            return new InvoiceDataUpload(in);
        }

        @Override
        public InvoiceDataUpload[] newArray(int size) {
            return new InvoiceDataUpload[size];
        }
    };
}
