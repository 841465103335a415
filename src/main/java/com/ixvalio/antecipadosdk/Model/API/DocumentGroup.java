/*
 * Describes a group of documents as the API returns it: ids, a phone, a protocol, an owner key, a
 * numeric status with its text, and created and updated dates. Gson fills it, and it can be
 * parcelled or Java-serialized.
 */
package com.ixvalio.antecipadosdk.Model.API;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class DocumentGroup implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    private String idGroup;

    @Expose
    private String uuid;

    @Expose
    private String mobilePhone;

    @Expose
    private String protocol;

    @Expose
    private String ownerKey;

    @Expose
    private int status;

    @Expose
    private Date created;

    @Expose
    private Date updated;

    @Expose
    private String statusDescription;

    public String getIdGroup() {
        return idGroup;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getOwnerKey() {
        return ownerKey;
    }

    public int getStatus() {
        return status;
    }

    public Date getCreated() {
        return created;
    }

    public Date getUpdated() {
        return updated;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    //region Parcelable

    protected DocumentGroup(Parcel in) {
        // The parcel holds five strings, then the status int, then statusDescription. The created
        // and updated dates are not part of it, so both are null on an object rebuilt from a
        // parcel.
        idGroup = in.readString();
        uuid = in.readString();
        mobilePhone = in.readString();
        protocol = in.readString();
        ownerKey = in.readString();
        status = in.readInt();
        statusDescription = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Must mirror the parcel constructor's read order exactly. Any field added here needs a
        // matching read at the same position there.
        dest.writeString(idGroup);
        dest.writeString(uuid);
        dest.writeString(mobilePhone);
        dest.writeString(protocol);
        dest.writeString(ownerKey);
        dest.writeInt(status);
        dest.writeString(statusDescription);
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild DocumentGroup instances and
     * arrays from a parcel.
     */
    public static final Parcelable.Creator<DocumentGroup> CREATOR = new Parcelable.Creator<DocumentGroup>()
    {
        public DocumentGroup createFromParcel(Parcel in)
        {
            return new DocumentGroup(in);
        }

        public DocumentGroup[] newArray(int size)
        {
            return new DocumentGroup[size];
        }
    };
    //endregion
}
