package br.com.pritelin.integration.exception;

/**
 * The server answered with an error of its own.
 */
public class ServerException extends Exception {

	public ServerException() {
		super();
	}

	public ServerException(String detailMessage) {
		super(detailMessage);
	}
}
