package br.com.pritelin.integration.exception;

/**
 * No answer from the server (no connection or a failed request).
 */
public class ConnectionException extends Exception {

	public ConnectionException() {
		super();
	}

	public ConnectionException(String detailMessage) {
		super(detailMessage);
	}
}
