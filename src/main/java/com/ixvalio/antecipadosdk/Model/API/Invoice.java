/*
 * Carries the invoice details the API returns: store name, store document, a boolean store flag,
 * date, number, emitter code, two amounts, inclusion date, payment type and seller. Gson maps each
 * field from its JSON key, and the parcel code copies every field in one fixed order.
 */
package com.ixvalio.antecipadosdk.Model.API;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Invoice implements Parcelable, Serializable {


    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("emitenterazaosocial")
    private String storeName;

    @Expose
    @SerializedName("emitentecnpj")
    private String storeDocument;

    @Expose
    @SerializedName("emitenteverificado")
    private boolean storeSituation;

    /**
     * date and includeDate are kept as the raw strings the API sends; nothing here parses them.
     */
    @Expose
    @SerializedName("data")
    private String date;

    @Expose
    @SerializedName("numero")
    private String number;

    @Expose
    @SerializedName("ecf")
    private String emitterCode;

    /**
     * value and totalValue are doubles exactly as received, so amounts carry binary floating-point
     * rounding (for example, 0.1 is not stored exactly).
     */
    @Expose
    @SerializedName("valor")
    private double value;

    @Expose
    @SerializedName("valorbruto")
    private double totalValue;

    @Expose
    @SerializedName("datainclusao")
    private String includeDate;

    @Expose
    @SerializedName("formapagamento")
    private String paymentType;

    @Expose
    @SerializedName("vendedor")
    private String seller;

    public String getStoreName() {
        return storeName;
    }

    public String getStoreDocument() {
        return storeDocument;
    }

    public boolean isStoreSituation() {
        return storeSituation;
    }

    public String getDate() {
        return date;
    }

    public String getNumber() {
        return number;
    }

    public String getEmitterCode() {
        return emitterCode;
    }

    public double getValue() {
        return value;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public String getIncludeDate() {
        return includeDate;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getSeller() {
        return seller;
    }

    //region Parcelable

    protected Invoice(Parcel in) {
        storeName = in.readString();
        storeDocument = in.readString();
        // The flag travels as an int: 1 reads as true and any other value as false. This must
        // match the 1/0 encoding in writeToParcel.
        storeSituation = in.readInt() == 1;
        date = in.readString();
        number = in.readString();
        emitterCode = in.readString();
        value = in.readDouble();
        totalValue = in.readDouble();
        includeDate = in.readString();
        paymentType = in.readString();
        seller = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the parcel constructor: storeName through seller,
        // with the flag written as an int and both amounts as doubles in between.
        dest.writeString(storeName);
        dest.writeString(storeDocument);
        dest.writeInt(storeSituation ? 1 : 0);
        dest.writeString(date);
        dest.writeString(number);
        dest.writeString(emitterCode);
        dest.writeDouble(value);
        dest.writeDouble(totalValue);
        dest.writeString(includeDate);
        dest.writeString(paymentType);
        dest.writeString(seller);
    }

    public static final Parcelable.Creator<Invoice> CREATOR = new Parcelable.Creator<Invoice>() {
        public Invoice createFromParcel(Parcel in) {
            return new Invoice(in);
        }

        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };
    //endregion
}
