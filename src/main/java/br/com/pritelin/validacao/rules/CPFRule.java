package br.com.pritelin.validacao.rules;

import com.mobsandgeeks.saripaar.AnnotationRule;

/**
 * Checks the two CPF check digits (modulo 11); sequences of one repeated digit are refused.
 */
public class CPFRule extends AnnotationRule<CPF, String> {

    protected CPFRule(final CPF cpf) {
        super(cpf);
    }

    @Override
    public boolean isValid(final String texto) {
        return isCpfValido(texto);
    }

    public static boolean isCpfValido(String texto) {
        if (texto == null || !texto.matches("[0-9.\\-\\s]*")) {
            return false;
        }
        String cpf = texto.replaceAll("[^0-9]", "");
        if (cpf.length() != 11 || cpf.matches("(\\d)\\1{10}")) {
            return false;
        }
        return digito(cpf, 9) == cpf.charAt(9) - '0' && digito(cpf, 10) == cpf.charAt(10) - '0';
    }

    // Check digit over the first n digits, weights n+1 down to 2
    private static int digito(String cpf, int n) {
        int soma = 0;
        for (int i = 0; i < n; i++) {
            soma += (cpf.charAt(i) - '0') * (n + 1 - i);
        }
        int resto = (soma * 10) % 11;
        return resto == 10 ? 0 : resto;
    }
}
