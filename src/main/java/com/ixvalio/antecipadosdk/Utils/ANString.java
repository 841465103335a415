package com.ixvalio.antecipadosdk.Utils;

import java.text.Normalizer;

/**
 * Text helpers for searching.
 */
public class ANString {

    /**
     * Drops accents and other combining marks: "Promoção" becomes "Promocao".
     */
    public static String stringRemoveAccent(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }
}
