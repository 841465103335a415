/*
 * Turns app calls about restaurants, reservations and queues into Request objects for the REST
 * client, and turns the typed replies into results or exceptions. Each public method builds a
 * request bean with shoppingId, wraps it with a Methods name in criarRequest, and sends it through
 * serviceMapper. init installs an error handler that only logs, so transport failures reach these
 * methods as a null reply, and each method turns that into ConnectionException. The bean is a
 * singleton, and init must run after serviceMapper is injected.
 */
package br.com.pritelin.integration.service.mapper.grubster;

import android.util.Log;

import br.com.pritelin.R;
import br.com.pritelin.integration.Request;
import br.com.pritelin.integration.bean.BaseResponse;
import br.com.pritelin.integration.bean.autenticacao.Status;
import br.com.pritelin.integration.bean.grubster.fila.detalhes.DetalhesFilaRequest;
import br.com.pritelin.integration.bean.grubster.fila.detalhes.DetalhesFilaResponse;
import br.com.pritelin.integration.bean.grubster.fila.entrar.EntrarFilaRequest;
import br.com.pritelin.integration.bean.grubster.fila.sair.SairFilaRequest;
import br.com.pritelin.integration.bean.grubster.historico.Historico;
import br.com.pritelin.integration.bean.grubster.historico.HistoricoRequest;
import br.com.pritelin.integration.bean.grubster.historico.HistoricoResponse;
import br.com.pritelin.integration.bean.grubster.reserva.cancelar.CancelarReservaRequest;
import br.com.pritelin.integration.bean.grubster.reserva.detalhes.datas.ListarDatasDisponiveisRequest;
import br.com.pritelin.integration.bean.grubster.reserva.detalhes.datas.ListarDatasDisponiveisResponse;
import br.com.pritelin.integration.bean.grubster.reserva.detalhes.horarios.ListarHorariosDisponiveisRequest;
import br.com.pritelin.integration.bean.grubster.reserva.detalhes.horarios.ListarHorariosDisponiveisResponse;
import br.com.pritelin.integration.bean.grubster.reserva.incluir.IncluirReservaRequest;
import br.com.pritelin.integration.bean.grubster.restaurantes.ListarRestaurantesRequest;
import br.com.pritelin.integration.bean.grubster.restaurantes.ListarRestaurantesResponse;
import br.com.pritelin.integration.bean.grubster.restaurantes.Restaurante;
import br.com.pritelin.integration.bean.grubster.restaurantes.detalhes.DetalhesRestaurante;
import br.com.pritelin.integration.bean.grubster.restaurantes.detalhes.DetalhesRestauranteRequest;
import br.com.pritelin.integration.bean.grubster.restaurantes.detalhes.DetalhesRestaurantesResponse;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.exception.DataException;
import br.com.pritelin.integration.exception.ServerException;
import br.com.pritelin.integration.exception.grubster.JaNaFilaException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.api.rest.RestErrorHandler;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Transformer;
import org.springframework.core.NestedRuntimeException;

@EBean(scope = EBean.Scope.Singleton)
public class GrubsterServiceMapper {
	/**
	 * REST client used by every method; all its calls post to one path and differ only in the
	 * reply type they read.
	 */
	@RestService
	ServiceMapper serviceMapper;
	/**
	 * Read from a string resource and put into every request builder, so all calls go out with the
	 * same shopping id.
	 */
	@StringRes(R.string.id_shopping)
	String shoppingId;

	@AfterInject
	void init() {
		serviceMapper.setRestErrorHandler(new RestErrorHandler() {
			@Override
			public void onRestClientExceptionThrown(
					NestedRuntimeException exception) {
				// Logs at debug level under the tag MallApp; the exception goes no further, and
				// the client call returns null.
				Log.d("MallApp", exception.getMessage());
			}
		});
	}

	/**
	 * A null reply throws ConnectionException; a reply that carries no list yields an empty list
	 * instead of null.
	 */
	public List<Restaurante> listarRestaurantes() throws ConnectionException {
		ListarRestaurantesRequest request = ListarRestaurantesRequest.builder().shopping(shoppingId).build();
		
		ListarRestaurantesResponse response = serviceMapper.listarRestaurantes(criarRequest(Methods.LISTAR_RESTAURANTES, request));
		
		if (response == null) {
			throw new ConnectionException();
		}
		
		return ListUtils.emptyIfNull(response.getRestaurantes());
	}
	
	/**
	 * The checks run in order: a null reply gives ConnectionException, status STATUS3 gives
	 * JaNaFilaException even when details were returned, and missing details give ServerException
	 * with the server's message.
	 */
	public DetalhesRestaurante obterDetalhesRestaurante(Long idLoja, String email) throws ConnectionException, ServerException, JaNaFilaException {
		DetalhesRestauranteRequest request = DetalhesRestauranteRequest.builder().shopping(shoppingId).idLoja(idLoja).email(email).build();
		
		DetalhesRestaurantesResponse response = serviceMapper.detalhesRestaurante(criarRequest(Methods.DETALHES_RESTAURANTE, request));
		
		if (response == null) {
			throw new ConnectionException();
		} else if (response.getStatus() ==  Status.STATUS3) {
			throw new JaNaFilaException();
		} else if (response.getDetalhesRestaurante() == null) {
			throw new ServerException(response.getMensagem());
		}
		
		return response.getDetalhesRestaurante();
	}

	/**
	 * data is sent in yyyy-MM-dd form and the people count as a string, so 4 becomes "4" and null
	 * becomes "null". horaio goes into the horario field unchanged. Any reply whose status is not
	 * exactly OK, null included, throws ConnectionException, and the server's message is dropped.
	 */
	public void incluirReserva(Long idLoja, String email, String emailNotificacao, String telefone, Integer quantidadePessoas, Date data, String horaio) throws ConnectionException {
		IncluirReservaRequest request = IncluirReservaRequest.builder().shopping(shoppingId).
					idLoja(idLoja).email(email).emailNotificacao(emailNotificacao).telefone(telefone).horario(horaio).
					data(new SimpleDateFormat("yyyy-MM-dd").format(data)).qtdePessoas(String.valueOf(quantidadePessoas)).build();
		
		BaseResponse response = serviceMapper.baseRequest(criarRequest(Methods.INCLUIR_RESERVA, request));
		
		if (!validateResponseWithoutException(response)) {
			throw new ConnectionException();
		}
	}

	/**
	 * Uses the same OK-only rule as incluirReserva: any other status, or no reply, becomes
	 * ConnectionException.
	 */
	public void cancelarReserva(Long idLoja, String email)
			throws ConnectionException {
		CancelarReservaRequest request = CancelarReservaRequest.builder().shopping(shoppingId)
				.idLoja(idLoja).email(email).build();
		
		if (!validateResponseWithoutException(serviceMapper.baseRequest(criarRequest(Methods.CANCELAR_RESERVA, request)))){
			throw new ConnectionException();
		}
	}
	
	/**
	 * Only a null reply fails; fila and reservas go into Historico as received, without a null
	 * check on either.
	 */
	public Historico buscarHistorico(String email) throws ConnectionException {
		HistoricoRequest request = HistoricoRequest.builder().shopping(shoppingId).
					email(email).build();
		
		HistoricoResponse response = serviceMapper.buscarHistorico(criarRequest(Methods.HISTORICO, request));
			
		if (response == null) {
			throw new ConnectionException();
		}
		
		return new Historico(response.getFila(), response.getReservas());
	}
	
	/**
	 * Null, STATUS3, ERROR and SERVER_ERROR are treated as failures here, an error carrying the
	 * server's message; any other status returns normally.
	 */
	public void entrarNaFila(Long idLoja, String email, String emailNotificacao,
			String telefone, Integer quantidadePessoas, boolean atendimentoPreferencial)
			throws ConnectionException, JaNaFilaException, ServerException {
		   
		// The people count is sent here as an Integer, while incluirReserva sends it as a string;
		// atendimentoPreferencial fills the atendimentoEspecial field.
		EntrarFilaRequest request = EntrarFilaRequest.builder().shopping(shoppingId).
												idLoja(idLoja).email(email).emailNotificacao(emailNotificacao).
												qtdePessoas(quantidadePessoas).atendimentoEspecial(atendimentoPreferencial).telefone(telefone).
												build();
		
		BaseResponse response = serviceMapper.baseRequest(criarRequest(Methods.ENTRAR_FILA, request));
		
		if (response == null) {
			throw new ConnectionException();
		} else if (response.getStatus() == Status.STATUS3) {
			throw new JaNaFilaException();
		} else if (response.getStatus() == Status.ERROR || response.getStatus() == Status.SERVER_ERROR) {
			throw new ServerException(response.getMensagem());
		}
	}
	
	/**
	 * Success means only a non-null reply with status OK; anything else throws
	 * ConnectionException.
	 */
	public void sairDaFila(Long idLoja, String email)
			throws ConnectionException {
		SairFilaRequest request = SairFilaRequest.builder().shopping(shoppingId).
				idLoja(idLoja).email(email).build();
		
		if (!validateResponseWithoutException(serviceMapper.baseRequest(criarRequest(Methods.SAIR_FILA, request)))){
			throw new ConnectionException();
		}
	}
	
	/**
	 * Success is judged by posicaoFila, not by status. A null reply gives ConnectionException, a
	 * reply without a position gives ServerException with the message, and otherwise the whole
	 * reply is returned so callers can read every field.
	 */
	public DetalhesFilaResponse posicaoNaFila(Long idLoja, String email)
			throws ConnectionException, ServerException {
		DetalhesFilaRequest request = DetalhesFilaRequest.builder().shopping(shoppingId).
				idLoja(idLoja).email(email).build();
		
		DetalhesFilaResponse response = serviceMapper.detalhesFila(criarRequest(Methods.DETALHES_FILA, request));
			
		if (response == null) {
			throw new ConnectionException();
		} else if (response.getPosicaoFila() == null) {
			throw new ServerException(response.getMensagem());
		}
		
		return response;
	}
	
	/**
	 * The status must be exactly OK, otherwise ServerException carries the server's message. Each
	 * returned string is then parsed as a yyyy-MM-dd date.
	 */
	public List<Date> listarDatasDisponiveisReserva(Long idLoja, String email, Integer quantidadePessoas) throws ConnectionException, ServerException {
		ListarDatasDisponiveisRequest request = ListarDatasDisponiveisRequest.builder().shopping(shoppingId).
												idLoja(idLoja).email(email).qtdePessoas(quantidadePessoas).build();
		
		ListarDatasDisponiveisResponse response = serviceMapper.listarDatasDisponiveisReserva(criarRequest(Methods.LISTAR_DATAS_DISPONIVEIS, request));
		
		if (response == null) {
			throw new ConnectionException();
		} else if (response.getStatus() !=  Status.OK) {
			throw new ServerException(response.getMensagem());
		}
		
		Collection<Date> datas = CollectionUtils.collect(response.getDatas(), new Transformer<String, Date>() {

			// One formatter per call, created with the transformer and reused for every element.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			@Override
			public Date transform(String input) {
				Date date = null;
				// A string that fails to parse maps to null instead of stopping the whole
				// conversion.
				try {
	                date = sdf.parse(input);
                }
                catch (ParseException e) {}
				return date;
			}
		});
		
		// Removes every null, that is, every unparsable entry. For example, three strings whose
		// middle one is "abc" become [d1, null, d3] and then [d1, d3].
		datas.removeAll(Collections.singleton(null));
		// Copies the result into an ArrayList so the method can return a List.
		return new ArrayList<Date>(datas);
	}

	/**
	 * data is sent in the same yyyy-MM-dd form. The status must be OK, and the time strings come
	 * back as the server sent them, or as an empty list when absent.
	 */
	public List<String> listarHorariosDisponiveisReserva(Long idLoja, String email, Integer quantidadePessoas, Date data) throws ConnectionException, ServerException {
		ListarHorariosDisponiveisRequest request = ListarHorariosDisponiveisRequest.builder().shopping(shoppingId).
												idLoja(idLoja).email(email).qtdePessoas(quantidadePessoas).data(new SimpleDateFormat("yyyy-MM-dd").format(data)).build();
		
		ListarHorariosDisponiveisResponse response = serviceMapper.listarHorariosDisponiveisReserva(criarRequest(Methods.LISTAR_HORARIOS_DISPONIVEIS, request));
		
		if (response == null) {
			throw new ConnectionException();
		} else if (response.getStatus() !=  Status.OK) {
			throw new ServerException(response.getMensagem());
		}
		
		return ListUtils.emptyIfNull(response.getHorarios());
	}
	
	/**
	 * Every call posts to the same path, so this operation name in the body is what tells the
	 * operations apart.
	 */
	private Request criarRequest(Methods method, Object params) {
		return new Request(method.getMethod(), params);
	}
	
	@SuppressWarnings("unused")
	private void validateResponse(BaseResponse response)
			throws DataException, ServerException, ConnectionException {
		if (response == null) {
			throw new ConnectionException();
		}

		switch (response.getStatus()) {
		case ERROR:
			throw new DataException(response.getMensagem());
		case SERVER_ERROR:
			throw new ServerException();
		default:
			break;
		}
	}
	
	/**
	 * True only for a non-null reply whose status equals OK; a null status makes equals return
	 * false.
	 */
	private boolean validateResponseWithoutException(BaseResponse response){
		return response != null && Status.OK.equals(response.getStatus());
	}
}
