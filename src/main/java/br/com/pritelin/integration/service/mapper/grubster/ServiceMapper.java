/*
 * Declares the REST client. Every method posts a Request to the same services path under the root
 * URL, and the declared return type alone decides which response class the converter fills.
 * Extending RestClientErrorHandling adds setRestErrorHandler, which GrubsterServiceMapper uses so
 * that failures come back as null.
 */
package br.com.pritelin.integration.service.mapper.grubster;

import br.com.pritelin.integration.Request;
import br.com.pritelin.integration.bean.BaseResponse;
import br.com.pritelin.integration.bean.grubster.fila.detalhes.DetalhesFilaResponse;
import br.com.pritelin.integration.bean.grubster.historico.HistoricoResponse;
import br.com.pritelin.integration.bean.grubster.reserva.detalhes.datas.ListarDatasDisponiveisResponse;
import br.com.pritelin.integration.bean.grubster.reserva.detalhes.horarios.ListarHorariosDisponiveisResponse;
import br.com.pritelin.integration.bean.grubster.restaurantes.ListarRestaurantesResponse;
import br.com.pritelin.integration.bean.grubster.restaurantes.detalhes.DetalhesRestaurantesResponse;
import br.com.pritelin.integration.service.PritelinHttpMessageConverter;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;

/**
 * PritelinHttpMessageConverter is the only converter listed, so it handles both request and reply
 * bodies.
 */
@Rest(converters = PritelinHttpMessageConverter.class, rootUrl = "https://app.mall.example/app/restaurante")
public interface ServiceMapper extends RestClientErrorHandling {
	@Post("/services")
	ListarRestaurantesResponse listarRestaurantes(Request request);
	
	/**
	 * Used by calls that only need status and message: incluir and cancelar reserva, entrar and
	 * sair fila.
	 */
	@Post("/services")
	BaseResponse baseRequest(Request request);
	
	@Post("/services")
	HistoricoResponse buscarHistorico(Request request);
	
	@Post("/services")
	DetalhesRestaurantesResponse detalhesRestaurante(Request request);
	
	@Post("/services")
	ListarDatasDisponiveisResponse listarDatasDisponiveisReserva(Request request);
	
	@Post("/services")
	ListarHorariosDisponiveisResponse listarHorariosDisponiveisReserva(Request request);
	
	@Post("/services")
	DetalhesFilaResponse detalhesFila(Request request);
}
