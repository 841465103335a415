/*
 * Stores the account owner's profile as an ActiveAndroid row in the UserInformation table and
 * offers static helpers around it. getAccount reads the row with the highest Id.
 * migrateFromBaseUser copies an API BaseUser onto that row, or onto a new User, without saving.
 * logout clears the stored users along with uploads, invoice data and campaigns. The Parcelable
 * code moves a User between components.
 */
package com.ixvalio.antecipadosdk.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ixvalio.androidcommon.helpers.DateHelper;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.BaseUser;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.Address;
import com.ixvalio.antecipadosdk.Utils.BitmapHelper;

import java.util.Date;

/**
 * Classe que representa o usuário da conta
 */
@Table(name = "UserInformation")
public class User extends Model implements Parcelable {



    //region Atributos Armazenados no Banco Local

    @Column(name = "userID")
public String userID;

    @Column(name = "name")
    public String name;

    @Column(name = "document")
    public String document;

    @Column(name = "otherDocument")
    public String otherDocument;

    @Column(name = "situation")
    public String situation;

    @Column(name = "dateOfBirth")
    public String dateOfBirth;

    @Column(name = "gender")
    public String gender;

    @Column(name = "maritalStatus")
    public String maritalStatus;

    /**
     * The column is named zipCode but the field is cep.
     */
    @Column(name = "zipCode")
    public String cep;

    @Column(name = "address")
    public String address;

    @Column(name = "number")
    public String number;

    @Column(name = "city")
    public String city;

    @Column(name = "state")
    public String state;

    @Column(name = "neighborhood")
    public String neighborhood;

    @Column(name = "complement")
    public String complement;

    @Column(name = "photo")
    public String photo;

    @Column(name = "phoneNumber")
    public String phoneNumber;

    @Column(name = "email")
    public String email;

    /**
     * This progress number is copied from BaseUser; isValidProfile compares it against 80.
     */
    @Column(name = "progress")
    public long progress;

    @Column(name = "verifiedEmail")
    public Boolean verifiedEmail;

    @Column(name = "updated")
    public Date updated;

    @Column(name = "occupation")
    public String occupation;

    /**
     * migrateFromBaseUser does not set password, and the parcel does not carry it.
     */
    @Column(name = "password")
    public String password;

    /**
     * userToken is matched by userTokenExists and written last in the parcel.
     */
    @Column(name = "userToken")
    public String userToken;

    //endregion

    //region Getters

    public String getPhoto(){
        return photo;
    }

    public String getUserID() {
        return userID;
    }

    public String getName() {
        return name;
    }

    public String getDocumentOnlyNumbers() {
        // Strips every run of non-digits, so "123.456.789-00" becomes "12345678900". It throws
        // NullPointerException when document is null.
        return document.replaceAll("\\D+","");
    }

    public String getDocument() {
        return document;
    }

    public String getOtherDocument() {
        return otherDocument;
    }

    public String getSituation() {
        return situation;
    }

    public String getDateOfBirth() { return dateOfBirth; }

    public String getGender() {
        return gender;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getCep() {
        return cep;
    }

    public String getAddress() {
        return address;
    }

    public String getNumber() {
        return number;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getComplement() {
        return complement;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setVerifiedEmail(Boolean verifiedEmail) {
        this.verifiedEmail = verifiedEmail;
    }

    public Boolean isVerifiedEmail() {
        return verifiedEmail;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public static boolean isValidProfile() {
        try{
            // Reads the stored account on each call. A missing account (null) or a query error
            // raises an exception, which the catch turns into false. A progress of 80 passes and
            // 79 fails.
            return User.getAccount().getProgress() >= 80;
        } catch (Exception e) {
            return false;
        }
    }

    public Date getUpdated() {
        return updated;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    //endregion

    //region Parcelable

    public User() {
    }

    /**
     * The read order mirrors writeToParcel: photo first, userToken last, and progress as the only
     * long. verifiedEmail, updated and password are not in the parcel, so they stay null on a
     * rebuilt User.
     */
    protected User(Parcel in) {
        photo = in.readString();
        userID = in.readString();
        name = in.readString();
        document = in.readString();
        otherDocument = in.readString();
        situation = in.readString();
        dateOfBirth = in.readString();
        gender = in.readString();
        maritalStatus = in.readString();
        cep = in.readString();
        address = in.readString();
        number = in.readString();
        city = in.readString();
        state = in.readString();
        neighborhood = in.readString();
        complement = in.readString();
        phoneNumber = in.readString();
        email = in.readString();
        progress = in.readLong();
        occupation = in.readString();
        userToken = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Any column that must survive parcelling needs a write here and a read at the same
        // position in the parcel constructor.
        parcel.writeString(photo);
        parcel.writeString(userID);
        parcel.writeString(name);
        parcel.writeString(document);
        parcel.writeString(otherDocument);
        parcel.writeString(situation);
        parcel.writeString(dateOfBirth);
        parcel.writeString(gender);
        parcel.writeString(maritalStatus);
        parcel.writeString(cep);
        parcel.writeString(address);
        parcel.writeString(number);
        parcel.writeString(city);
        parcel.writeString(state);
        parcel.writeString(neighborhood);
        parcel.writeString(complement);
        parcel.writeString(phoneNumber);
        parcel.writeString(email);
        parcel.writeLong(progress);
        parcel.writeString(occupation);
        parcel.writeString(userToken);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>()
    {
        public User createFromParcel(Parcel in)
        {
            return new User(in);
        }

        public User[] newArray(int size)
        {
            return new User[size];
        }
    };
    //endregion

    //region Statics

    public static User getAccount() {
        // Orders by Id descending and takes one row, so with several rows stored it returns the
        // one with the highest Id, or null when the table is empty.
        return new Select().from(User.class).orderBy("Id DESC").executeSingle();
    }

    /**
     * Verifica se já existe o usuário pelo token definido.
     * @param userToken token do usuário
     * @return true, caso exista, false, caso contrário
     */
    public static boolean userTokenExists(String userToken) {
        // Uses "like" with the token as the pattern. A token without % or _ matches its exact
        // text, case-insensitively for ASCII in SQLite; those two characters act as wildcards.
        return new Select().from(User.class).where("userToken like ?", userToken).exists();
    }

    /**
     * Remove o usuário logado e todas as informações dele. Sai
     * da conta.
     */
    public static void logout() {

        try{
            // With no stored user getAccount returns null, so getPhoto throws and the photo delete
            // is skipped. The deletes below still run.
            BitmapHelper.deleteFile(User.getAccount().getPhoto());
        } catch (Exception e) {
            // se der problema quer dizer que não conseguiu o usuário no banco
        }

        // Uploads, invoice data and campaigns are removed in full, with no filter by user.
        UploadInvoice.deleteAll();
        InvoiceData.deleteAll();
        // Deletes every User row, not only the one getAccount returns.
        new Delete().from(User.class).execute();
        UserCampaign.deleteAll();
    }

    /**
     * Atualiza o usuário armazenado ou cria um novo a partir do BaseUser,
     * sem salvar
     *
     * @param data API User
     * @return usuário preenchido
     */
    public static User migrateFromBaseUser(BaseUser data) {


        // Reuses the stored row so that saving updates it instead of adding a second row. userID
        // is set only for a new User, so an existing row keeps its id even if data.getId()
        // differs.
        User user = User.getAccount();
        if (user == null) {
            user = new User();
            user.userID = data.getId();
        }

        user.name = data.getName();
        user.document = data.getDocumentNumber();
        user.otherDocument = data.getOtherDocument();
        user.situation = data.getDocumentStatus();

        try {
            // Any exception from the conversion leaves dateOfBirth null instead of stopping the
            // migration.
            user.dateOfBirth = DateHelper.convertStringFromDate(data.getBirthDate());
        } catch (Exception e) {
            user.dateOfBirth = null;
        }

        // gender and maritalStatus store getValue() of the API objects and are cleared when the
        // API sends none.
        if (data.getGender() != null) {
            user.gender = data.getGender().getValue();
        } else {
            user.gender = null;
        }

        if (data.getMaritalStatus() != null) {
            user.maritalStatus = data.getMaritalStatus().getValue();
        } else {
            user.maritalStatus = null;
        }

        Address mAddress = data.getAddress();
        // Without an address the previous address fields are kept, unlike gender and marital
        // status, which are cleared.
        if (mAddress != null) {
            user.cep = mAddress.getZipCode();
            user.address = mAddress.getStreet();
            user.number = mAddress.getNumber();
            user.city = mAddress.getCity();
            user.state = mAddress.getState();
            user.neighborhood = mAddress.getNeighborhood();
            user.complement = mAddress.getComplement();
        }

        if (data.getPhone() != null) {
            // Removes only plain spaces, so "11 9999 0000" becomes "1199990000". A null phone
            // keeps the old number.
            user.phoneNumber = data.getPhone().replace(" ", "");
        }

        // These are copied as they come, so nulls from the API overwrite stored values.
        user.email = data.getEmail();
        user.verifiedEmail = data.getVerifiedEmail();
        user.progress = data.getProgress();
        user.updated = data.getUpdatedDate();
        user.occupation = data.getOccupation();
        user.userToken = data.getToken();

        return user;
    }
//endregion
}
