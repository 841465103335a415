package com.ixvalio.antecipadosdk.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of the payload of the user's QR card, as the stores' readers take it: Base64 of the
 * UTF-8 text, on one line.
 */
public class EncryptionDefault {

    public static String encodeOriginal(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
