package br.com.pritelin.integration.exception;

/**
 * A social sign-in whose CPF already belongs to another account; the message is that account's e-mail.
 */
public class LoginException extends Exception {

	public LoginException() {
		super();
	}

	public LoginException(String detailMessage) {
		super(detailMessage);
	}
}
