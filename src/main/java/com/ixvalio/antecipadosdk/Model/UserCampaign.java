/*
 * Keeps campaign/account id pairs as rows of the UserCampaign table through ActiveAndroid. Static
 * queries list all rows, delete all rows, or fetch one row by row id or by campaign id, and the
 * parcel code carries both ids.
 */
package com.ixvalio.antecipadosdk.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "UserCampaign")
public class UserCampaign extends Model implements Parcelable {

    @Column(name = "idCampaign")
    public String idCampaign;

    @Column(name = "idAccount")
    public String idAccount;

    public UserCampaign () {
    }

    public UserCampaign (String idCampaign, String idAccount) {

        this.idCampaign = idCampaign;
        this.idAccount = idAccount;

    }

    public static List<UserCampaign> getAll() {
        return new Select().from(UserCampaign.class).execute();
    }

    /**
     * Removes every row regardless of account; User.logout calls this as its last step.
     */
    public static void deleteAll() {
        new Delete().from(UserCampaign.class).execute();
    }

    public static UserCampaign findById (Long id) {
        // executeSingle returns the first matching row, or null when none exists.
        return new Select().from(UserCampaign.class).where("Id = ?", id).executeSingle();
    }

    public static UserCampaign findByIdCampaign (Long idCampaign) {
        // Takes a Long although the column holds strings. Only the first matching row comes back,
        // or null.
        return new Select().from(UserCampaign.class).where("idCampaign = ?", idCampaign).executeSingle();
    }

    //region Parcelable

    protected UserCampaign(Parcel in) {
        // Reads idCampaign and then idAccount, the order in which writeToParcel writes them.
        idCampaign = in.readString();
        idAccount = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(idCampaign);
        parcel.writeString(idAccount);
    }

    public static final Parcelable.Creator<UserCampaign> CREATOR = new Parcelable.Creator<UserCampaign>()
    {
        public UserCampaign createFromParcel(Parcel in)
        {
            return new UserCampaign(in);
        }

        public UserCampaign[] newArray(int size)
        {
            return new UserCampaign[size];
        }
    };
    //endregion
}
