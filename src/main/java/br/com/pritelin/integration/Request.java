package br.com.pritelin.integration;

import java.io.Serializable;

import lombok.Getter;

/**
 * Body of the multiplexed endpoints (/mobile/services, /mobile/conteudo, ...): the operation name
 * and its parameters bean.
 */
@Getter
public class Request implements Serializable {

	private final String method;
	private final Object params;

	public Request(String method, Object params) {
		this.method = method;
		this.params = params;
	}
}
