/*
 * Holds a user's postal address as plain strings; Gson reads and writes every field because each
 * carries Expose, and BaseUser nests it as its address.
 */
package com.ixvalio.antecipadosdk.Model.API.UserAPI;

import com.google.gson.annotations.Expose;

import lombok.Getter;
import lombok.Setter;

/**
 * Postal address of a user.
 */
@Getter
@Setter
public class Address {

    @Expose
    private String zipCode;
    @Expose
    private String street;
    @Expose
    private String number;
    @Expose
    private String complement;
    @Expose
    private String neighborhood;
    @Expose
    private String city;
    @Expose
    private String state;
}
