package com.ixvalio.antecipadosdk.Model.API.BaseAPI;

import com.google.gson.annotations.Expose;
import com.ixvalio.antecipadosdk.Enums.EnumGender;
import com.ixvalio.antecipadosdk.Enums.EnumMaritalStatus;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.Address;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A person's account as the user service sends and receives it; progress is the share (0-100)
 * of the profile that is filled in.
 */
@Getter
@Setter
public class BaseUser {

    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String documentNumber;
    @Expose
    private String otherDocument;
    @Expose
    private String documentStatus;
    @Expose
    private Date birthDate;
    @Expose
    private EnumGender gender;
    @Expose
    private EnumMaritalStatus maritalStatus;
    @Expose
    private Address address;
    @Expose
    private String phone;
    @Expose
    private String email;
    @Expose
    private Boolean verifiedEmail;
    @Expose
    private long progress;
    @Expose
    private Date updatedDate;
    @Expose
    private String occupation;
    @Expose
    private String token;
}
