package br.com.pritelin.integration.bean.grubster.restaurantes.detalhes;

import br.com.pritelin.integration.bean.BaseResponse;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

@Getter
public class DetalhesRestaurantesResponse extends BaseResponse {

	/**
	 * Gson maps the JSON key reserva onto this field, so the details object arrives under that
	 * name.
	 */
	@SerializedName("reserva")
	private DetalhesRestaurante detalhesRestaurante;

}
