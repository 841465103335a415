/*
 * Holds a person's profile data as read-only values: contact, location, birth-date bounds, terms
 * acceptance and marketing consent. Only getters are generated, so in the shown code the
 * fifteen-argument constructor is the one place values are assigned.
 */
package br.com.pritelin.integration.bean.skyfii;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class Skyfii implements Serializable {

    private String city;
    private String termsAcceptanceDate;
    private String email;
    private String state;
    /**
     * dobMax and dobMin are kept as plain strings, and no date parsing or ordering check between
     * them happens here.
     */
    private String dobMax;
    private String postCode;
    private String country;
    private String nationalId;
    private String firstName;
    /**
     * id and termsAcceptanceVersion are boxed Double, so they can be null. marketingOptIn is a
     * primitive boolean, which can't be null and starts as false.
     */
    private Double id;
    private Double termsAcceptanceVersion;
    private boolean marketingOptIn;
    private String dobMin;
    private String gender;
    private String phone;
    /**
     * Argument order follows the field list, and many neighbouring parameters are String, so
     * swapped arguments compile without error.
     */
    public Skyfii(String city, String termsAcceptanceDate, String email,String state, String dobMax, String postCode, String country, String nationalId, String firstName, Double id, Double termsAcceptanceVersion, boolean marketingOptIn, String dobMin, String gender, String phone) {
        this.city = city;
        this.termsAcceptanceDate = termsAcceptanceDate;
        this.email = email;
        this.state = state;
        this.dobMax = dobMax;
        this.postCode = postCode;
        this.country = country;
        this.nationalId = nationalId;
        this.firstName = firstName;
        this.id = id;
        this.termsAcceptanceVersion = termsAcceptanceVersion;
        this.marketingOptIn = marketingOptIn;
        this.dobMin = dobMin;
        this.gender = gender;
        this.phone = phone;
    }
}
