package com.ixvalio.baseunica.buInterfaceHandler;

import org.apache.http.Header;

/*
 *	Interface BUSessionResponseHandler com o intuito de obter o token da BaseUnica.
 *
 */
public interface BUSessionResponseHandler {
	/**
	 * Receives the access token used by the request; it is called either with a cached token that
	 * has not expired or with one just fetched.
	 */
	public void onSuccess(String token);
	
	/**
	 * Called when fetching the token fails; error is null when the response arrived but its body
	 * was empty or could not be parsed.
	 */
	public void onError(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
