package com.ixvalio.antecipadosdk.AntecipadoFacebook;

import org.json.JSONObject;

import lombok.Getter;

/**
 * The Facebook profile fields the SDK asks for (email, gender, birthday); a field the user did
 * not share is null.
 */
@Getter
public class FacebookProfile {

    private final String email;
    private final String gender;
    private final String birthday;

    public FacebookProfile(JSONObject object) {
        email = texto(object, "email");
        gender = texto(object, "gender");
        birthday = texto(object, "birthday");
    }

    private static String texto(JSONObject object, String campo) {
        return object == null || object.isNull(campo) ? null : object.optString(campo);
    }
}
