/*
 * Spring request factory whose connect and read timeouts are both 30000 milliseconds, each limit
 * applying separately.
 */
package br.com.pritelin.integration.service.mapper;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

public class CustomRequestFactory extends SimpleClientHttpRequestFactory {

    private static final int TIMEOUT_REQUEST = 30000;

    public CustomRequestFactory() {

    	setConnectTimeout(TIMEOUT_REQUEST);
        setReadTimeout(TIMEOUT_REQUEST);
    }
}
