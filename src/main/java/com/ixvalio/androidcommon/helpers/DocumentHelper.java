package com.ixvalio.androidcommon.helpers;

import android.util.Patterns;

import com.ixvalio.baseunica.buCommon.BUUtils;

/**
 * Checks of what a user types as a document: a CPF (punctuation allowed) or an e-mail address.
 */
public class DocumentHelper {

    public static boolean isValidCPF(String cpf) {
        return cpf != null && cpf.matches("[\\d.\\-\\s]+") && BUUtils.buIsValidCPF(cpf.replaceAll("\\D+", ""));
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
