/*
 * Holds the returned Restaurante list on top of BaseResponse and exposes only getters.
 */
package br.com.pritelin.integration.bean.grubster.restaurantes;

import br.com.pritelin.integration.bean.BaseResponse;

import java.util.List;

import lombok.Getter;

@Getter
public class ListarRestaurantesResponse extends BaseResponse {
	private List<Restaurante> restaurantes;

}
