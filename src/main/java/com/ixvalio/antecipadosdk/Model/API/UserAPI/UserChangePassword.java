package com.ixvalio.antecipadosdk.Model.API.UserAPI;

import com.google.gson.annotations.Expose;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.IRequestAntecipado;

import lombok.Setter;

/**
 * Password change of one user: the current password and the new one.
 */
@Setter
public class UserChangePassword implements IRequestAntecipado {

    @Expose
    private String userID;
    @Expose
    private String password;
    @Expose
    private String newPassword;

    public UserChangePassword(String userID) {
        this.userID = userID;
    }
}
