/*
 * Lists the accepted document input kinds with their Gson names and parcels them by ordinal.
 */
package com.ixvalio.antecipadosdk.Enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum EnumInputTypes implements Parcelable {

    @SerializedName("nfe")
    @Expose
    NFE("nfe"),
    @SerializedName("nfce")
    @Expose
    NFCE("nfce"),
    @SerializedName("receipt")
    @Expose
    RECEIPT("receipt"),
    @SerializedName("sealed_ticket")
    @Expose
    SEALED_TICKET("sealed_ticket");

    private final String value;

    EnumInputTypes(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Reads back the ordinal written by writeToParcel, so constant order must stay stable. An
     * out-of-range ordinal throws instead of returning a default.
     */
    public static final Creator<EnumInputTypes> CREATOR = new Creator<EnumInputTypes>() {
        public EnumInputTypes createFromParcel(Parcel in) {
            return EnumInputTypes.values()[in.readInt()];
        }

        public EnumInputTypes[] newArray(int size) {
            return new EnumInputTypes[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

}
