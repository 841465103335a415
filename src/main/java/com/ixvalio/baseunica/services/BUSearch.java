package com.ixvalio.baseunica.services;

import android.util.Log;

import com.ixvalio.baseunica.buInterfaceHandler.BUResponseClientHandlerInterface;

import java.util.HashMap;
import java.util.Map;

/*
 *	Classe Search, herda a Classe Session e realiza o serviço da BaseUnica para
 *	obter as informações sobre endereço de acordo com o CEP ou nome da cidade.
 */
public class BUSearch extends BUSession {
	/*
	 *	Instancia única referente a classe Search.
	 */
	private static BUSearch INSTANCE = null;		
	
	/*
	 *	Nome utilizado para Tag sobre o monitoramento de mensagens do Framework.
	 */
	private static final String TAG = "BaseunicaFrameworkDEBUG";
	
	/*
	 *	Construtor da Classe
	 */
	protected BUSearch() {
		super();
	}

	/*
	 * Evita que uma nova instância da classe seja criada
	 */
	public static synchronized BUSearch getInstance() {
		// The synchronized method keeps two threads from each creating an instance, so all callers
		// share one token cache.
		if (INSTANCE == null) {
			INSTANCE = new BUSearch();
		}
		return INSTANCE;
	}

	/****************************************************************************************
	 * Métodos
	 ****************************************************************************************/

	/**
	 * Função que verifica informações como endereço e nome da cidade de acordo
	 * com o CEP ou nome da cidade fornecido.
	 * @param zipcodeOrAddressName
	 *            Código CEP ou nome da cidade informado pelo Cliente
	 */
	public void findingAddress(String zipcodeOrAddressName, BUResponseClientHandlerInterface handler) {
		try {
			// Null or whitespace-only input never reaches the server and is reported as a 400
			// failure instead.
			if (zipcodeOrAddressName != null && zipcodeOrAddressName.trim().length() > 0) {

				if(BUService.isBuModeDebug()) {
					Log.d(TAG, "ZipcodeOrAddressName: " + zipcodeOrAddressName);
				}

				String consultaURLCEP = "/cep/";
				Map<String, String> params = new HashMap<String, String>();
				// The original value, not the trimmed one, is sent as the "search" parameter.
				params.put("search", zipcodeOrAddressName);
				String URLCEP = consultaURLCEP;
				// The request is asynchronous, so the handler is called later from the HTTP client
				// and not before this method returns.
				sendPostRequest(params, URLCEP, handler);
			} else {
				handler.onFailure(400, null,
						"Parameter zipcodeOrAddressName is empty",
						new Throwable("Parameter zipcodeOrAddressName is empty"));
			}
		} catch (Exception e) {
			if(BUService.isBuModeDebug()) {
				Log.e(TAG, String.valueOf(e.getMessage()));
			}
			// Any exception thrown while building or sending the request is reported as a 500 with
			// no response body.
			handler.onFailure(500, null, e.getLocalizedMessage(), e);
		}
	}		
}
