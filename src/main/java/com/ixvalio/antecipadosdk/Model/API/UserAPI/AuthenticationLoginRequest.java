/*
 * Carries sign-in credentials to the user service through Gson and between components as a Parcel.
 * Only the constructors set the two fields, and the Parcel constructor reads username and then
 * password, in the order writeToParcel writes them.
 */
package com.ixvalio.antecipadosdk.Model.API.UserAPI;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.IRequestAntecipado;

import lombok.Getter;

/**
 * Sign-in with a username (CPF or e-mail) and a password.
 */
@Getter
public class AuthenticationLoginRequest implements IRequestAntecipado, Parcelable {

    @Expose
    private String username;
    @Expose
    private String password;

    /**
     * Stores both values as given, with no check for null or empty text.
     */
    public AuthenticationLoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    protected AuthenticationLoginRequest(Parcel in) {
        username = in.readString();
        password = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor; swapping the two writes would swap
        // username and password on the receiving side.
        dest.writeString(username);
        dest.writeString(password);
    }

    public static final Creator<AuthenticationLoginRequest> CREATOR = new Creator<AuthenticationLoginRequest>() {
        @Override
        public AuthenticationLoginRequest createFromParcel(Parcel in) {
            return new AuthenticationLoginRequest(in);
        }

        @Override
        public AuthenticationLoginRequest[] newArray(int size) {
            return new AuthenticationLoginRequest[size];
        }
    };
}
