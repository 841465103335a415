/*
 * Pairs each gender's one-letter code with a Portuguese label for Gson binding and parcelling. It
 * also looks constants up from either text form and exposes both forms as parallel arrays in
 * declaration order. getPosition turns a code or label into a 1-based index over those arrays.
 */
package com.ixvalio.antecipadosdk.Enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum EnumGender implements Parcelable {
    @SerializedName("M")
    @Expose
    MALE("M", "Masculino"),
    @SerializedName("F")
    @Expose
    FEMALE("F", "Feminino");

    /**
     * Decodes the ordinal written by writeToParcel, so MALE must stay before FEMALE for existing
     * parcels to read back correctly.
     */
    public static final Creator<EnumGender> CREATOR = new Creator<EnumGender>() {
        public EnumGender createFromParcel(Parcel in) {
            return EnumGender.values()[in.readInt()];
        }

        public EnumGender[] newArray(int size) {
            return new EnumGender[size];
        }
    };
    private final String value, description;

    EnumGender(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String getValue() {
        return this.value;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Accepts either the code or the label, so "F" and "Feminino" both give FEMALE. Matching is
     * case-sensitive, so "f" gives null, as do null and empty input.
     */
    public static EnumGender getGender(String value) {
        EnumGender gender = null;
        EnumGender[] genders;
        if (value != null && !value.isEmpty()) {
            genders = EnumGender.values();

            for (int i = 0; i < genders.length; i++) {
                if (genders[i].getValue().equals(value) || genders[i].getDescription().equals(value)) {
                    gender = genders[i];
                    break;
                }
            }
        }
        return gender;
    }

    /**
     * Index i here matches index i in getAllDescription, because both walk values() in the same
     * order.
     */
    public static String[] getAllValues() {
        EnumGender[] genderEnums = EnumGender.values();
        String[] values = new String[genderEnums.length];
        for (int i = 0; i < values.length; i++)
            values[i] = genderEnums[i].getValue();

        return values;
    }

    public static String[] getAllDescription() {
        EnumGender[] genderEnums = EnumGender.values();
        String[] values = new String[genderEnums.length];
        for (int i = 0; i < values.length; i++)
            values[i] = genderEnums[i].getDescription();

        return values;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    /**
     * Returns i + 1, so "M" or "Masculino" gives 1 and "F" gives 2. Unmatched input, including
     * null, gives -1 because equals(null) is false.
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

}
