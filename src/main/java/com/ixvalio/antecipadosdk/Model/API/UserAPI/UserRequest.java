package com.ixvalio.antecipadosdk.Model.API.UserAPI;

import com.google.gson.annotations.Expose;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.BaseUser;

import lombok.Getter;
import lombok.Setter;

/**
 * A user sent for registration or update, tied to the domain (app package) that registers it.
 */
@Getter
@Setter
public class UserRequest extends BaseUser {

    @Expose
    private String domain;
    /** Sign-in password of a new account (registration only). */
    @Expose
    private String password;
}
