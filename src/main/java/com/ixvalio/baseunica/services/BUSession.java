package com.ixvalio.baseunica.services;

import android.util.Log;

import com.ixvalio.baseunica.buInterfaceHandler.BUResponseClientHandlerInterface;
import com.ixvalio.baseunica.buInterfaceHandler.BUSessionResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.Map;

import junit.framework.Assert;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Classe responsável pela autenticação da aplicação, por meio do
 * Authorization Basic, até realizar o get de um token fornecido pelo servidor
 * da BaseUnica.
 */
public class BUSession {

	/**
	 * The token is cached per instance, and each subclass singleton keeps its own token.
	 */
	private String token = null; // Token fornecido pelo servidor da BaseUnica
	private long tokenExpirationDate = -1; // Data de expiração do token
	private Date currentDate;
	private static final String TAG = "BaseunicaFrameworkDEBUG";
	
	/**
	 * Construtor da Classe
	 */
	protected BUSession() {
	}
	
	/**
	 * Método utilizado para obter o Url correto para comunicação por meio de
	 * cada função de acordo com as definições obtidas pela BaseUnica
	 * 
	 * @param controller
	 *            Nome do controller de acordo com a função que será chamada
	 * @return String do Url para comunicação
	 */
	protected String getUrlAPI(String controller) {
		return "https://service.example/api" + controller;

	}

	/**
	 * Método post para o envio do request por meio do objeto assincrono para as
	 * requisições proveninente específicos das subclasses que realizarão as
	 * chamadas do Framework da BaseUnica
	 * 
	 * @param controller
	 *            Controller referente ao serviço do servidor da BaseUnica
	 * @param handler
	 *            Objeto handler para manter a comunicação entre a aplicação
	 *            cliente e que realizou a chamada e as subclasses do Framework
	 * @param params
	 *            Parâmetros necessários das requisições
	 */
	protected void sendPostRequest(final Map<String, String> params, final String controller,final BUResponseClientHandlerInterface handler) {
		BUSessionResponseHandler responseHandler = new BUSessionResponseHandler() {
			@Override
			public void onSuccess(String token) {
				AsyncHttpClient client = new AsyncHttpClient();
				// The timeout is read here, when the token becomes available, so a change made
				// after the call but before the token arrives still applies.
				client.setTimeout(BUService.getBuTimeOut());
				// The params start empty, and the loop below adds each entry of the map once.
				RequestParams ps = new RequestParams();
				// The token travels as a request parameter, not as a header.
				ps.add("token", token);
				
				if (params != null) {
					for (Map.Entry<String, String> map : params.entrySet()) {
						ps.add(map.getKey(), map.getValue());
					}
				}
				
				client.post(getUrlAPI(controller), ps,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								try {
									String str = null;
									if (responseBody == null) {
										throw new IllegalArgumentException(
												"Invalid service response");
									}

									str = new String(responseBody);

									if(BUService.isBuModeDebug()) {
										Log.d(TAG, str);
									}
									
									// A successful response must be a JSON object with a "data"
									// field; a missing body, invalid JSON or a missing "data" all
									// become onFailure with the HTTP status and a null body.
									JSONObject obj = new JSONObject(str);

									if (!obj.has("data")) {
										throw new IllegalArgumentException(
												"Invalid service response");
									}

									String str_data = obj.getString("data");
									String str_messages = null;

									if (obj.has("message")) {
										str_messages = obj.getString("message");
									}

									// "data" is handed over as the bytes of its string form, so an
									// object value reaches the client as serialized JSON text.
									handler.onSuccess(str_data.getBytes(),
											str_messages);

								} catch (Exception e) {
									if(BUService.isBuModeDebug()) {
										Log.d(TAG, e.getMessage());
									}
									
									handler.onFailure(statusCode, null,
											e.getLocalizedMessage(), e);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers,
									byte[] errorResponse, Throwable error) {

								try {
									if(BUService.isBuModeDebug()) {
										// error.getMessage() may be null, and Log.d may then
										// throw; that exception is caught by the block below.
										Log.d(TAG, error.getMessage());
									}
									
									if (errorResponse == null) {
										throw new IllegalArgumentException(
												"Invalid service response");
									}

									JSONObject obj = new JSONObject(new String(
											errorResponse));

									if (!obj.has("data")) {
										throw new IllegalArgumentException(
												"Invalid service response");
									}

									String str_data = obj.getString("data");
									String str_messages = null;

									if (obj.has("message")) {
										str_messages = obj.getString("message");
									}

									// An error body with "data" is passed on with the original
									// Throwable, so the client sees the server's payload together
									// with the HTTP status.
									handler.onFailure(statusCode, str_data.getBytes(), str_messages, error);
								} catch (Exception e) {
									if(BUService.isBuModeDebug()) {
										Log.d(TAG, error.getMessage());
									}
									
									// When the error body cannot be parsed, the message comes from
									// the original error, while the Throwable passed is the
									// parsing exception.
									handler.onFailure(statusCode, null,
											error.getLocalizedMessage(), e);
								}
							}
						});
			}

			@Override
			public void onError(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				// Token fetch failed. The same JSON "data"/"message" unpacking is applied to the
				// token endpoint's body.
				try {
					if(BUService.isBuModeDebug()) {
						Log.d(TAG, error.getMessage());
					}

					if (responseBody == null) {
						throw new IllegalArgumentException("Invalid service response");
					}

					JSONObject obj = new JSONObject(new String(responseBody));

					if (!obj.has("data")) {
						throw new IllegalArgumentException("Invalid service response");
					}

					String str_data = obj.getString("data");
					String str_messages = null;

					if (obj.has("message")) {
						str_messages = obj.getString("message");
					}

					handler.onFailure(statusCode, str_data.getBytes(), str_messages, error);

				} catch (Exception e) {
					if(BUService.isBuModeDebug()) {
						Log.d(TAG, e.getMessage());
					}
					handler.onFailure(statusCode, null, e.getLocalizedMessage(), e);
				}
			}
		};
		// Every request first goes through openSession; the real call is only made inside the
		// callback once a token is available.
		this.openSession(responseHandler);
	}

	/**
	 * Método get para o envio do request por meio do objeto assincrono para as
	 * requisições proveninente específicos das subclasses que realizarão as
	 * chamadas do Framework da BaseUnica
	 * 
	 * @param controller
	 *            Controller referente ao serviço do servidor da BaseUnica
	 * @param handler
	 *            Objeto handler para manter a comunicação entre a aplicação
	 *            cliente e que realizou a chamada e as subclasses do Framework
	 * @param params
	 *            Parâmetros necessários das requisições
	 */
	protected void sendGetRequest(final Map<String, String> params, final String controller, final BUResponseClientHandlerInterface handler) {
		BUSessionResponseHandler responseHandler = new BUSessionResponseHandler() {
			@Override
			public void onSuccess(String token) {
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(BUService.getBuTimeOut());
				RequestParams ps = new RequestParams();
				ps.add("token", token);
				if (params != null) {
					for (Map.Entry<String, String> map : params.entrySet()) {
						ps.add(map.getKey(), map.getValue());
					}
				}
				// For GET requests, RequestParams are encoded into the query string.
				client.get(getUrlAPI(controller), ps,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								try {
									String str = null;
									if (responseBody == null) {
										throw new IllegalArgumentException(
												"Invalid service response");
									}

									str = new String(responseBody);
									
									if(BUService.isBuModeDebug()) {
										Log.d(TAG, str);
									}
									
									JSONObject obj = new JSONObject(str);

									if (!obj.has("data")) {
										throw new IllegalArgumentException(
												"Invalid service response");
									}
									String str_data = obj.getString("data");
									String str_messages = null;
									if (obj.has("message")) {
										str_messages = obj.getString("message");
									}

									handler.onSuccess(str_data.getBytes(),
											str_messages);

								} catch (Exception e) {
									if(BUService.isBuModeDebug()) {
										Log.d(TAG, e.getMessage());
									}
									
									handler.onFailure(statusCode, null, 
											e.getLocalizedMessage(), e);
								} 
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers,
									byte[] errorResponse, Throwable error) {

								try {
									if(BUService.isBuModeDebug()) {
										Log.d(TAG, error.getMessage());
									}
									
									if (errorResponse == null) {
										throw new IllegalArgumentException(
												"Invalid service response");
									}

									JSONObject obj = new JSONObject(new String(
											errorResponse));

									if (!obj.has("data")) {
										throw new IllegalArgumentException(
												"Invalid service response");
									}

									String str_data = obj.getString("data");
									String str_messages = null;

									if (obj.has("message")) {
										str_messages = obj.getString("message");
									}

									handler.onFailure(statusCode, str_data.getBytes(), str_messages, error);
									
								} catch (Exception e) {
									if(BUService.isBuModeDebug()) {
										Log.d(TAG, error.getMessage());
									}
									
									handler.onFailure(statusCode, null,
											error.getLocalizedMessage(), e);
								}
							}
						});
			}

			@Override
			public void onError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				try {
					if(BUService.isBuModeDebug()) {
						Log.d(TAG, error.getMessage());
					}
					
					if (responseBody == null) {
						throw new IllegalArgumentException("Invalid service response");
					}

					JSONObject obj = new JSONObject(new String(responseBody));

					if (!obj.has("data")) {
						throw new IllegalArgumentException("Invalid service response");
					}
					
					String str_data = obj.getString("data");
					String str_messages = null;

					if (obj.has("message")) {
						str_messages = obj.getString("message");
					}

					handler.onFailure(statusCode, str_data.getBytes(), str_messages, error);
					
				} catch (Exception e) {
					if(BUService.isBuModeDebug()) {
						Log.d(TAG, e.getMessage());
					}
					
					handler.onFailure(statusCode, null, e.getLocalizedMessage(), e);
				}
			}
		};

		this.openSession(responseHandler);
	}

	/**
	 * Utilizado pelas requisições para a abertura da Sessão e verificação da
	 * validade de um token fornecido pela BaseUnica para uso das requisições
	 * 
	 * @param handler	Objeto handler para manter a comunicação entre a aplicação
	 *            cliente e que realizou a chamada e as subclasses do Framework
	 */
	@SuppressWarnings("deprecation")
	private void openSession(final BUSessionResponseHandler handler) {
		// A valid cached token skips the network and calls back synchronously on the caller's
		// thread.
		if (this.isTokenValid()) {
			handler.onSuccess(this.token);
		} else {
			
			// This fails with an AssertionFailedError if setAuthorization was never called; that
			// error is not caught here.
			Assert.assertNotNull("Authorization Basic not found", BUService.getAuthorizationBasic());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Authorization", "Basic " + BUService.getAuthorizationBasic());
			client.get(getUrlAPI("/oauth/token"), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {

						// A null body would throw NullPointerException here, which the catch below
						// turns into onError.
						if (responseBody.length <= 0) {
							handler.onError(statusCode, headers, responseBody, null);
							return;
						}
						
						JSONObject obj = new JSONObject(new String(responseBody));

						token = obj.getString("access_token");
						int expires = obj.getInt("expires_in");

						// The 100 s margin makes the token expire early. For example,
						// expires_in=3600 is kept for 3500 s.
						tokenExpirationDate = new Date().getTime() + (expires - 100) * 1000L;

						// These calls write the fields that the two lines above already assigned.
						setToken(token);
						setTokenExpirationDate(tokenExpirationDate);

						handler.onSuccess(token);

					} catch (Exception e) {
						handler.onError(statusCode, headers, responseBody, e);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
					handler.onError(statusCode, headers, errorResponse, error);
				}
			});
		}
	}

	/**
	 * Utilizado para verificar a validade de um token para uso consecutivo em
	 * requisições a BaseUnica
	 */
	private boolean isTokenValid() {
		boolean isValid = false;
		if (token != null) {
			currentDate = new Date();

			// An expired token is cleared here, so this check also resets the cached session
			// state.
			if (currentDate.getTime() > tokenExpirationDate) {
				token = null;
				tokenExpirationDate = -1;
			} else {
				isValid = true;
			}
		}
		return isValid;
	}

	/** Obtém o token */
	protected String getToken() {
		return this.token;
	}

	/** Obtém a tokenExpirationDate */
	private long getTokenExpirationDate() {
		return this.tokenExpirationDate;
	}

	/** Define a token */
	private void setToken(String token) {
		this.token = token;
	}

	/** Define a tokenExpirationDate */
	private void setTokenExpirationDate(long tokenExpirationDate) {
		this.tokenExpirationDate = tokenExpirationDate;
	}
}
