package com.ixvalio.baseunica.types;

/**
 * Kinds of document the BaseUnica services check.
 */
public enum BUTypeDocument {
	BUTYPE_CPF,
	BUTYPE_CNPJ,
	BUTYPE_NFE,
	BUTYPE_NFCE
}
