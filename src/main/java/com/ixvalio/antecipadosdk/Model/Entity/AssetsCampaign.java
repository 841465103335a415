/*
 * Describes one campaign file by its type description and file name. Gson fills it from the
 * exposed fields, and screens pass it on as a Parcel or a Serializable. Lombok's equals and
 * hashCode compare both fields, so two assets are equal only when type and name both match.
 */
package com.ixvalio.antecipadosdk.Model.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * A file of a campaign (its banner, for one) on the campaign file host.
 */
@Getter
@EqualsAndHashCode
public class AssetsCampaign implements Parcelable, Serializable {

    /**
     * A fixed version id keeps the serialized form readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    private String typeDescription;
    @Expose
    private String filename;

    protected AssetsCampaign(Parcel in) {
        typeDescription = in.readString();
        filename = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeDescription);
        dest.writeString(filename);
    }

    public static final Creator<AssetsCampaign> CREATOR = new Creator<AssetsCampaign>() {
        @Override
        public AssetsCampaign createFromParcel(Parcel in) {
            return new AssetsCampaign(in);
        }

        @Override
        public AssetsCampaign[] newArray(int size) {
            return new AssetsCampaign[size];
        }
    };
}
