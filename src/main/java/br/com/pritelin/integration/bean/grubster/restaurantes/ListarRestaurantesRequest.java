/*
 * Carries only the shopping value for a restaurant listing request. Outside this package it is
 * built with the Lombok builder.
 */
package br.com.pritelin.integration.bean.grubster.restaurantes;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ListarRestaurantesRequest {
	private String shopping;
}
