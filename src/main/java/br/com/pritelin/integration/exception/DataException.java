package br.com.pritelin.integration.exception;

/**
 * The server refused the data; the message is the server's text.
 */
public class DataException extends Exception {

	public DataException() {
		super();
	}

	public DataException(String detailMessage) {
		super(detailMessage);
	}
}
