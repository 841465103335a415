/*
 * Describes a campaign's partner with four strings that Gson fills, carried as a Parcel or a
 * Serializable; Lombok's equals and hashCode compare all four. The Parcel constructor reads name,
 * picture, city and state in the order writeToParcel writes them, so a new field must be added at
 * the same place in both.
 */
package com.ixvalio.antecipadosdk.Model.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * The store or company that runs a campaign; picture is a file name on the campaign file host.
 */
@Getter
@EqualsAndHashCode
public class Partner implements Parcelable, Serializable {

    /**
     * A fixed serial version keeps a serialized copy readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    private String name;
    @Expose
    private String picture;
    @Expose
    private String city;
    @Expose
    private String state;

    protected Partner(Parcel in) {
        name = in.readString();
        picture = in.readString();
        city = in.readString();
        state = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(picture);
        dest.writeString(city);
        dest.writeString(state);
    }

    public static final Creator<Partner> CREATOR = new Creator<Partner>() {
        @Override
        public Partner createFromParcel(Parcel in) {
            return new Partner(in);
        }

        @Override
        public Partner[] newArray(int size) {
            return new Partner[size];
        }
    };
}
