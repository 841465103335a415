/*
 * Holds a shopping string and an integer indice, created through a Lombok builder and changed
 * through setters.
 */
package br.com.pritelin.integration.bean.teatro;

import lombok.Builder;

public class TeatroRequest {

	private String shopping;
	private Integer indice;
	
	/**
	 * Lombok builds TeatroRequest.builder() on this package-private constructor, so code outside
	 * the package creates instances only through the builder.
	 */
	@Builder
	TeatroRequest(String shopping, Integer indice){
		this.shopping = shopping;
		this.indice = indice;
	}
	
	public void setIndice(Integer indice) {
		this.indice = indice;
	}
	
	public void setShopping(String shopping) {
		this.shopping = shopping;
	}
	
	public String getShopping() {
		return shopping;
	}

	public Integer getIndice() {
		return indice;
	}
	
	
}
