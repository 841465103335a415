/*
 * Wraps a BaseUser under one exposed "user" field, so the JSON nests the user object. The no-arg
 * constructor leaves it null.
 */
package com.ixvalio.antecipadosdk.Model.API.UserAPI;

import com.ixvalio.antecipadosdk.Model.API.BaseAPI.BaseUser;
import com.google.gson.annotations.Expose;

public class UserDataRequest {
    @Expose
    private BaseUser user;

    public UserDataRequest() {}

    public UserDataRequest(BaseUser baseUser) {
        this.user = baseUser;
    }

    public BaseUser getUser() {
        return user;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }
}
