/*
 * Address record built from a JSONObject. Each of nine keys is read as a string and normalized, so
 * blank values or the literal text "null" become Java null. It then travels between Android
 * components as a Parcelable, and the nine fields must be written and read in the same order.
 */
package com.ixvalio.antecipadosdk.Model.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Informações de endereço lidas de um JSONObject
 *
 * @ingroup AntecipadoSDK
 */
public class BaseunicaAddressInfo implements Parcelable {

    private String fullStreetName;
    private String streetName;
    private String addressNumber;
    private String specialName;
    private String neighborhood;
    private String city;
    private String state;
    private String zipcode;
    private String areaCode;

    /**
     * optString returns "" for a missing key and "null" for a JSON null, and getStringOrNull turns
     * both into null. For example, {"city":"  "} gives a null city, and a missing zipcode gives a
     * null zipcode. A null responseObject throws NullPointerException.
     */
    public BaseunicaAddressInfo(JSONObject responseObject) {
        this.setFullStreetName(getStringOrNull(responseObject.optString("fullstreetname")));
        this.setStreetName(getStringOrNull(responseObject.optString("streetname")));
        this.setAddressNumber(getStringOrNull(responseObject.optString("addressnumber")));
        this.setSpecialName(getStringOrNull(responseObject.optString("specialname")));
        this.setNeighborhood(getStringOrNull(responseObject.optString("neighborhood")));
        this.setCity(getStringOrNull(responseObject.optString("city")));
        this.setState(getStringOrNull(responseObject.optString("state")));
        this.setZipcode(getStringOrNull(responseObject.optString("zipcode")));
        this.setAreaCode(getStringOrNull(responseObject.optString("areacode")));
    }

    /**
     * Reads the nine strings in exactly the order writeToParcel writes them; readString gives back
     * null for fields that were written as null.
     */
    protected BaseunicaAddressInfo(Parcel in) {
        fullStreetName = in.readString();
        streetName = in.readString();
        addressNumber = in.readString();
        specialName = in.readString();
        neighborhood = in.readString();
        city = in.readString();
        state = in.readString();
        zipcode = in.readString();
        areaCode = in.readString();
    }

    public String getFullStreetName() {
        return fullStreetName;
    }

    public void setFullStreetName(String fullStreetName) {
        this.fullStreetName = fullStreetName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    public String getSpecialName() {
        return specialName;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * Returns null for null, empty or whitespace-only input, or for the exact text "null".
     * Anything else comes back unchanged and untrimmed, so " Rua A " keeps its spaces. The "null"
     * test is case-sensitive, so "NULL" is kept as a value.
     */
    private String getStringOrNull(String data) {
        if (data == null || data.isEmpty() || data.trim().length() <= 0 || data.equals("null")) {
            return null;
        }

        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout, from fullStreetName first to areaCode last. Changing it
     * without also changing the Parcel constructor would shift every field into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullStreetName);
        dest.writeString(streetName);
        dest.writeString(addressNumber);
        dest.writeString(specialName);
        dest.writeString(neighborhood);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zipcode);
        dest.writeString(areaCode);
    }

    /**
     * Static CREATOR that Parcelable requires; it delegates to the Parcel constructor.
     */
    public static final Creator<BaseunicaAddressInfo> CREATOR = new Creator<BaseunicaAddressInfo>() {
        @Override
        public BaseunicaAddressInfo createFromParcel(Parcel in) {
            return new BaseunicaAddressInfo(in);
        }

        @Override
        public BaseunicaAddressInfo[] newArray(int size) {
            return new BaseunicaAddressInfo[size];
        }
    };
}
