package br.com.pritelin.toolbox;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input masks: '#' takes one digit, any other mask character is written as is. Only digits are
 * kept from what is typed.
 */
public class MascaraEditText {

    /**
     * Masks the field with mascara, or with mascaraLonga once the digits no longer fit in
     * mascara; e.g. "(##)####-####" / "(##)#####-####" for 10 or 11 digit phones.
     */
    public static TextWatcher insert(final String mascara, final String mascaraLonga, final EditText campo) {
        return new TextWatcher() {
            private boolean atualizando;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (atualizando) {
                    return;
                }
                String digitos = s.toString().replaceAll("[^0-9]", "");
                String mascarado = aplicar(digitos, digitos.length() > contarDigitos(mascara) ? mascaraLonga : mascara);
                if (!mascarado.equals(s.toString())) {
                    atualizando = true;
                    campo.setText(mascarado);
                    campo.setSelection(mascarado.length());
                    atualizando = false;
                }
            }
        };
    }

    /**
     * Fills the mask with the digits; the text ends at the last digit (no trailing separators, so
     * deleting a separator deletes back to the digit before it) and extra digits are dropped.
     */
    public static String aplicar(String digitos, String mascara) {
        StringBuilder resultado = new StringBuilder();
        int i = 0;
        for (char m : mascara.toCharArray()) {
            if (i >= digitos.length()) {
                break;
            }
            if (m == '#') {
                resultado.append(digitos.charAt(i++));
            } else {
                resultado.append(m);
            }
        }
        return resultado.toString();
    }

    private static int contarDigitos(String mascara) {
        return mascara.replaceAll("[^#]", "").length();
    }
}
