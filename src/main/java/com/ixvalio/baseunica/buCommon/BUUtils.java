package com.ixvalio.baseunica.buCommon;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Document checks done before a request and the encoding of a query into the URL path.
 */
public final class BUUtils {

	private static final int[] PESOS_CNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

	private BUUtils() {
	}

	/**
	 * CPF (only numbers): 11 digits, not all equal, both check digits right (mod 11 with weights
	 * 10..2 and 11..2).
	 */
	public static boolean buIsValidCPF(String cpf) {
		if (!digitosValidos(cpf, 11)) {
			return false;
		}
		for (int n = 9; n <= 10; n++) {
			int soma = 0;
			for (int i = 0; i < n; i++) {
				soma += (cpf.charAt(i) - '0') * (n + 1 - i);
			}
			if (digitoVerificador(soma) != cpf.charAt(n) - '0') {
				return false;
			}
		}
		return true;
	}

	/**
	 * CNPJ (only numbers): 14 digits, not all equal, both check digits right (mod 11 with weights
	 * 5..2,9..2 and 6..2,9..2).
	 */
	public static boolean buIsValidCNPJ(String cnpj) {
		if (!digitosValidos(cnpj, 14)) {
			return false;
		}
		for (int n = 12; n <= 13; n++) {
			int soma = 0;
			for (int i = 0; i < n; i++) {
				soma += (cnpj.charAt(i) - '0') * PESOS_CNPJ[i + 13 - n];
			}
			if (digitoVerificador(soma) != cnpj.charAt(n) - '0') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Puts a query ("document=...&birthdate=...", or an NFC-e URL) into one URL path segment:
	 * URL-safe Base64 of its UTF-8 bytes, without padding.
	 */
	public static String buEncodeURL(String query) {
		return Base64.encodeToString(query.getBytes(StandardCharsets.UTF_8),
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}

	private static boolean digitosValidos(String valor, int tamanho) {
		return valor != null && valor.matches("\\d{" + tamanho + "}") && !valor.matches("(\\d)\\1*");
	}

	private static int digitoVerificador(int soma) {
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}
}
