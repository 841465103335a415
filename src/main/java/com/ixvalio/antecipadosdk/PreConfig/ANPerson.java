package com.ixvalio.antecipadosdk.PreConfig;

import android.support.annotation.NonNull;

import com.ixvalio.androidcommon.helpers.DateHelper;
import com.ixvalio.antecipadosdk.Enums.EnumGender;
import com.ixvalio.antecipadosdk.Enums.EnumMaritalStatus;

import java.text.ParseException;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * Pre-configuration that registers (or finds) the host app's person by its data instead of a
 * token; name, document (CPF, numbers only) and e-mail are required, the rest optional.
 */
@Getter
@Setter
public class ANPerson extends AntecipadoPreConfig {

    private String name;
    private String document;
    private String email;
    private String otherDocument;
    /** dd/MM/yyyy */
    private String dateOfBirth;
    private EnumGender gender;
    private EnumMaritalStatus maritalStatus;
    private String zipCode;
    private String address;
    private String number;
    private String complement;
    private String neighborhood;
    private String city;
    private String state;
    private String occupation;

    public ANPerson(@NonNull AntecipadoResultListener antecipadoResult, @NonNull String name, @NonNull String document,
                    @NonNull String email) {
        super(antecipadoResult);
        this.name = name;
        this.document = document;
        this.email = email;
    }

    /**
     * Throws when the birth date is missing or not dd/MM/yyyy.
     */
    public Date getDateOfBirth() throws ParseException {
        return DateHelper.convertDateFromString(dateOfBirth, "dd/MM/yyyy");
    }
}
