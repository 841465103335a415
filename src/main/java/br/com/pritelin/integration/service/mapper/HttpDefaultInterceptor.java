/*
 * Interceptor that sets Accept and Content-Type to application/json on every request, replacing
 * any earlier values, then passes the request on with its body bytes untouched.
 */
package br.com.pritelin.integration.service.mapper;

import java.io.IOException;
import java.util.Collections;

import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Every call to the mall's server sends and accepts JSON.
 */
public class HttpDefaultInterceptor implements ClientHttpRequestInterceptor {

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
		request.getHeaders().setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
		request.getHeaders().setContentType(MediaType.APPLICATION_JSON);
		// Calling execute moves on down the chain; returning without it would leave the request
		// unsent.
		return execution.execute(request, body);
	}
}
