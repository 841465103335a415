/*
 * Wraps the id of an invoice image returned by the API in a single Gson-mapped field that can also
 * be parcelled or Java-serialized.
 */
package com.ixvalio.antecipadosdk.Model.API;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InvoiceImage  implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    private String idImage;

    public String getIdImage() {
        return idImage;
    }

    //region Parcelable

    protected InvoiceImage(Parcel in) {
        // The parcel holds a single string. The constructor reads the one value writeToParcel
        // writes, so a new field must be added at the same position in both.
        idImage = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(idImage);
    }

    public static final Parcelable.Creator<InvoiceImage> CREATOR = new Parcelable.Creator<InvoiceImage>()
    {
        public InvoiceImage createFromParcel(Parcel in)
        {
            return new InvoiceImage(in);
        }

        public InvoiceImage[] newArray(int size)
        {
            return new InvoiceImage[size];
        }
    };
    //endregion
}
