/*
 * Request holding the username for password recovery. Gson serializes it through the exposed
 * field, and it can pass between Android components as a Parcelable.
 */
package com.ixvalio.antecipadosdk.Model.API.UserAPI;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.IRequestAntecipado;
import com.google.gson.annotations.Expose;

/**
 * Classe responsavel por implementar quiando for solicitar a recuperação de senha do usuario.
 *
 * @ingroup AntecipadoSDK
 */
public class UserRecoverRequest implements IRequestAntecipado, Parcelable {
    @Expose
    private String username;

    public UserRecoverRequest(String username) {
        this.username = username;
    }

    /**
     * Reads back the single string that writeToParcel writes; if fields are added, both methods
     * must keep the same order.
     */
    protected UserRecoverRequest(Parcel in) {
        username = in.readString();
    }



    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
    }

    /**
     * Android looks up this static CREATOR to unparcel the type; newArray only allocates, so its
     * elements start as null.
     */
    public static final Creator<UserRecoverRequest> CREATOR = new Creator<UserRecoverRequest>() {
        @Override
        public UserRecoverRequest createFromParcel(Parcel in) {
            return new UserRecoverRequest(in);
        }

        @Override
        public UserRecoverRequest[] newArray(int size) {
            return new UserRecoverRequest[size];
        }
    };
}
