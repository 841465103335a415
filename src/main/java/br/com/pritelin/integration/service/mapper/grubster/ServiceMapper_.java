/*
 * Implements ServiceMapper on Spring's RestTemplate. Each method wraps the Request as the body of
 * an HttpEntity, POSTs it to rootUrl plus "/services" with exchange, and returns the deserialized
 * body. A NestedRuntimeException, the base of Spring's RestClientException family, goes to the
 * registered RestErrorHandler and the method returns null; with no handler set, the exception is
 * rethrown. The handler field is the only state that changes after construction.
 */
package br.com.pritelin.integration.service.mapper.grubster;

import android.content.Context;

import br.com.pritelin.integration.Request;
import br.com.pritelin.integration.bean.BaseResponse;
import br.com.pritelin.integration.bean.grubster.fila.detalhes.DetalhesFilaResponse;
import br.com.pritelin.integration.bean.grubster.historico.HistoricoResponse;
import br.com.pritelin.integration.bean.grubster.reserva.detalhes.datas.ListarDatasDisponiveisResponse;
import br.com.pritelin.integration.bean.grubster.reserva.detalhes.horarios.ListarHorariosDisponiveisResponse;
import br.com.pritelin.integration.bean.grubster.restaurantes.ListarRestaurantesResponse;
import br.com.pritelin.integration.bean.grubster.restaurantes.detalhes.DetalhesRestaurantesResponse;
import br.com.pritelin.integration.service.PritelinHttpMessageConverter;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class ServiceMapper_
    implements ServiceMapper
{

    /**
     * After the constructor its converter list holds a single entry, so every body is written and
     * read by PritelinHttpMessageConverter.
     */
    private RestTemplate restTemplate;
    private String rootUrl;
    /**
     * Null until setRestErrorHandler is called; while it is null, failures reach the caller as
     * exceptions instead of null.
     */
    private RestErrorHandler restErrorHandler;

    public ServiceMapper_(Context context) {
        rootUrl = "https://app.mall.example/app/restaurante";
        restTemplate = new RestTemplate();
        // Clearing the defaults first means no other converter is tried in either direction.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new PritelinHttpMessageConverter());
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        // Replaces any earlier handler; only the most recent one is notified.
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public ListarRestaurantesResponse listarRestaurantes(Request request) {
        ListarRestaurantesResponse result_;
        try {
            // Body
            HttpEntity<Request> requestEntity_ = new HttpEntity<Request>(request);
            // Result
            ResponseEntity<ListarRestaurantesResponse> responseEntity_ = restTemplate.exchange(((rootUrl +"/services")), HttpMethod.POST, requestEntity_, ListarRestaurantesResponse.class);
            // getBody can also be null when the reply has no body, and callers treat that the same
            // way as a failure.
            result_ = responseEntity_.getBody();
        } catch (NestedRuntimeException nestedRuntimeException_) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException_);
                // The null is how GrubsterServiceMapper learns of the failure; it turns it into
                // ConnectionException.
                result_ = null ;
            } else {
                // With no handler, the Spring exception reaches the caller unchanged.
                throw nestedRuntimeException_;
            }
        }
        return result_;
    }

    @Override
    public HistoricoResponse buscarHistorico(Request request) {
        HistoricoResponse result_;
        try {
            // Body
            HttpEntity<Request> requestEntity_ = new HttpEntity<Request>(request);
            // Result
            ResponseEntity<HistoricoResponse> responseEntity_ = restTemplate.exchange(((rootUrl +"/services")), HttpMethod.POST, requestEntity_, HistoricoResponse.class);
            result_ = responseEntity_.getBody();
        } catch (NestedRuntimeException nestedRuntimeException_) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException_);
                result_ = null ;
            } else {
                throw nestedRuntimeException_;
            }
        }
        return result_;
    }

    @Override
    public ListarHorariosDisponiveisResponse listarHorariosDisponiveisReserva(Request request) {
        ListarHorariosDisponiveisResponse result_;
        try {
            // Body
            HttpEntity<Request> requestEntity_ = new HttpEntity<Request>(request);
            // Result
            ResponseEntity<ListarHorariosDisponiveisResponse> responseEntity_ = restTemplate.exchange(((rootUrl +"/services")), HttpMethod.POST, requestEntity_, ListarHorariosDisponiveisResponse.class);
            result_ = responseEntity_.getBody();
        } catch (NestedRuntimeException nestedRuntimeException_) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException_);
                result_ = null ;
            } else {
                throw nestedRuntimeException_;
            }
        }
        return result_;
    }

    @Override
    public DetalhesRestaurantesResponse detalhesRestaurante(Request request) {
        DetalhesRestaurantesResponse result_;
        try {
            // Body
            HttpEntity<Request> requestEntity_ = new HttpEntity<Request>(request);
            // Result
            ResponseEntity<DetalhesRestaurantesResponse> responseEntity_ = restTemplate.exchange(((rootUrl +"/services")), HttpMethod.POST, requestEntity_, DetalhesRestaurantesResponse.class);
            result_ = responseEntity_.getBody();
        } catch (NestedRuntimeException nestedRuntimeException_) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException_);
                result_ = null ;
            } else {
                throw nestedRuntimeException_;
            }
        }
        return result_;
    }

    @Override
    public BaseResponse baseRequest(Request request) {
        BaseResponse result_;
        try {
            // Body
            HttpEntity<Request> requestEntity_ = new HttpEntity<Request>(request);
            // Result
            ResponseEntity<BaseResponse> responseEntity_ = restTemplate.exchange(((rootUrl +"/services")), HttpMethod.POST, requestEntity_, BaseResponse.class);
            result_ = responseEntity_.getBody();
        } catch (NestedRuntimeException nestedRuntimeException_) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException_);
                result_ = null ;
            } else {
                throw nestedRuntimeException_;
            }
        }
        return result_;
    }

    @Override
    public ListarDatasDisponiveisResponse listarDatasDisponiveisReserva(Request request) {
        ListarDatasDisponiveisResponse result_;
        try {
            // Body
            HttpEntity<Request> requestEntity_ = new HttpEntity<Request>(request);
            // Result
            ResponseEntity<ListarDatasDisponiveisResponse> responseEntity_ = restTemplate.exchange(((rootUrl +"/services")), HttpMethod.POST, requestEntity_, ListarDatasDisponiveisResponse.class);
            result_ = responseEntity_.getBody();
        } catch (NestedRuntimeException nestedRuntimeException_) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException_);
                result_ = null ;
            } else {
                throw nestedRuntimeException_;
            }
        }
        return result_;
    }

    @Override
    public DetalhesFilaResponse detalhesFila(Request request) {
        DetalhesFilaResponse result_;
        try {
            // Body
            HttpEntity<Request> requestEntity_ = new HttpEntity<Request>(request);
            // Result
            ResponseEntity<DetalhesFilaResponse> responseEntity_ = restTemplate.exchange(((rootUrl +"/services")), HttpMethod.POST, requestEntity_, DetalhesFilaResponse.class);
            result_ = responseEntity_.getBody();
        } catch (NestedRuntimeException nestedRuntimeException_) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException_);
                result_ = null ;
            } else {
                throw nestedRuntimeException_;
            }
        }
        return result_;
    }

}
