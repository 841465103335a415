/*
 * Pairs each marital status's one-letter code with a Portuguese label for Gson binding and
 * parcelling. It resolves constants from either form and exposes both as parallel arrays in
 * declaration order. getPosition converts a code or label into a 1-based index over those arrays.
 * The parcel form is the ordinal, so the constant order is part of the format.
 */
package com.ixvalio.antecipadosdk.Enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum EnumMaritalStatus implements Parcelable {

    @SerializedName("S")
    @Expose
    SINGLE("S", "Solteiro"),
    @SerializedName("C")
    @Expose
    MARRIED("C", "Casado"),
    @SerializedName("D")
    @Expose
    DIVORCED("D", "Divorciado"),
    @SerializedName("V")
    @Expose
    WIDOWER("V", "Viúvo");

    private final String value, description;

    EnumMaritalStatus(String value, String desc) {
        this.value = value;
        this.description = desc;
    }

    public String getValue() {
        return this.value;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Matches either code or label exactly, so "V" and "Viúvo" both give WIDOWER. "v", null, empty
     * or unknown text gives null.
     */
    public static EnumMaritalStatus getMaritalStatus(String value) {
        EnumMaritalStatus status = null;
        if (value != null && !value.isEmpty()) {

            EnumMaritalStatus[] maritalStatuses = EnumMaritalStatus.values();
            for (int i = 0; i < maritalStatuses.length; i++) {
                if (maritalStatuses[i].getValue().equals(value) || maritalStatuses[i].getDescription().equals(value)) {
                    status = maritalStatuses[i];
                    break;
                }
            }
        }

        return status;
    }

    /**
     * Returned in declaration order, so index i lines up with getAllValues()[i] and with
     * getPosition's result minus one.
     */
    public static String[] getAllDescription() {
        EnumMaritalStatus[] maritalStatusEnums = EnumMaritalStatus.values();
        String[] values = new String[maritalStatusEnums.length];
        for (int i = 0; i < values.length; i++)
            values[i] = maritalStatusEnums[i].getDescription();

        return values;
    }

    public static String[] getAllValues() {
        EnumMaritalStatus[] maritalStatusEnums = EnumMaritalStatus.values();
        String[] values = new String[maritalStatusEnums.length];
        for (int i = 0; i < values.length; i++)
            values[i] = maritalStatusEnums[i].getValue();

        return values;
    }

    /**
     * Returns the 1-based index, so "C" or "Casado" gives 2 and "Viúvo" gives 4. No match,
     * including null, returns -1.
     */
    public static int getPosition(String value) {
        int position = -1;
        String[] values = getAllValues();
        String[] descriptions = getAllDescription();

        for (int i = 0; i < values.length; i++)
            if (values[i].equals(value) || descriptions[i].equals(value)) {
                position = i + 1;
                break;
            }
        return position;
    }

    /**
     * Decodes the ordinal from writeToParcel, and an index outside 0..3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final Creator<EnumMaritalStatus> CREATOR = new Creator<EnumMaritalStatus>() {
        public EnumMaritalStatus createFromParcel(Parcel in) {
            return EnumMaritalStatus.values()[in.readInt()];
        }

        public EnumMaritalStatus[] newArray(int size) {
            return new EnumMaritalStatus[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
