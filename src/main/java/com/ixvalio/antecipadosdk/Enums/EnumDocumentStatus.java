/*
 * Maps document states to Gson names, to integer status codes and to Portuguese descriptions, and
 * parcels them by ordinal. Incoming JSON strings become constants through the @SerializedName
 * values. Numeric codes become constants through setDocumentStatus. Because the parcel form is the
 * ordinal, writeToParcel and CREATOR must run on the same constant order.
 */
package com.ixvalio.antecipadosdk.Enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum EnumDocumentStatus implements Parcelable {
    @SerializedName("invalid")
    @Expose
    INVALID("invalid"),
    @SerializedName("processing")
    @Expose
    PROCESSING("processing"),
    @SerializedName("verified")
    @Expose
    VERIFIED("verified"),
    @SerializedName("processed")
    @Expose
    PROCESSED("processed"),
    @SerializedName("waitingpartnerresponse")
    @Expose
    WAITINGPARTNER("waitingpartnerresponse"),
    @SerializedName("")
    @Expose
    OTHER("");

    private final String value;

    EnumDocumentStatus(String value) {
        this.value = value;
    }

    /**
     * The codes are single bits (1, 2, 4, 8, 16). Any other value falls to OTHER, including
     * combinations such as 3 (1|2) or 6 (2|4), and also 0 or negative numbers.
     */
    public static EnumDocumentStatus setDocumentStatus(int status) {
        EnumDocumentStatus documentStatus;
        switch (status) {
            case 1:
                documentStatus = EnumDocumentStatus.INVALID;
                break;
            case 2:
                documentStatus = EnumDocumentStatus.PROCESSING;
                break;
            case 4:
                documentStatus = EnumDocumentStatus.VERIFIED;
                break;
            case 8:
                documentStatus = EnumDocumentStatus.PROCESSED;
                break;
            case 16:
                documentStatus = EnumDocumentStatus.WAITINGPARTNER;
                break;
            default:
                documentStatus = EnumDocumentStatus.OTHER;
                break;
        }
        return documentStatus;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Rebuilds a constant from the ordinal written by writeToParcel. Reordering or inserting
     * constants changes what an already written parcel decodes to.
     */
    public static final Creator<EnumDocumentStatus> CREATOR = new Creator<EnumDocumentStatus>() {
        public EnumDocumentStatus createFromParcel(Parcel in) {
            // An ordinal outside 0..5 throws ArrayIndexOutOfBoundsException rather than returning
            // OTHER.
            return EnumDocumentStatus.values()[in.readInt()];
        }

        public EnumDocumentStatus[] newArray(int size) {
            return new EnumDocumentStatus[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the ordinal, not the string value, so the parcel form depends on declaration
     * order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    /**
     * Função responsável por criar o texto sobre o documento baseado em seu status
     *
     * @return texto descritivo do status
     */
    public String getDescription() {
        // Starts empty, and a constant with no case in the switch below returns this empty string;
        // WAITINGPARTNER is one such constant.
        String message = "";
        switch (this) {
            case OTHER:
                message = "Notas não enviadas";
                break;
            case PROCESSING:
                message = "Notas em processamento";
                break;
            case INVALID:
                message = "Notas inválidas";
                break;
            case VERIFIED:
                message = "Notas verificadas";
                break;
            case PROCESSED:
                message = "Notas processadas";
                break;
        }
        return message;
    }

}
