package com.ixvalio.baseunica.services;

import android.util.Base64;

import junit.framework.Assert;

/**
 * Classe para a configuração da autenticação com o servidor da BaseUnica para
 * uso do Framework
 */
public final class BUService {
	private static String appID;			// App ID da BaseUnica
	private static String appSecret;		// App Secret da BaseUnica
	private static String authorizationBasic;	// Authorization da BaseUnica
	private static int buTimeOut;
	private static boolean buModeDebug = false;

	private BUService() {
		// The constructor is private and nothing in this class calls it, so this 60 default only
		// applies if an instance is created; otherwise the timeout stays 0 until
		// setBaseUnicaTimeOut is called.
		if(BUService.buTimeOut <= 0) {
			BUService.setBaseUnicaTimeOut(60);
		}
	}
	
	/**
	 * Método para o set do Authorization Basic (AppID:AppSecret) 
	 * @param applicationID	App ID da BaseUnica
	 * @param applicationSecret App Secret da BaseUnica
	 */
	public static void setAuthorization(String applicationID,
			String applicationSecret) {
		// The ID and secret are never stored; only their Base64 "id:secret" form is kept, so
		// getAppID and getAppSecret return null after this call.
		BUService.appID = null;
		BUService.appSecret = null;

		Assert.assertNotNull(applicationID);
		Assert.assertNotNull(applicationSecret);
		String authentication = applicationID + ":" + applicationSecret;
		// Base64.DEFAULT wraps lines and appends a newline, and that output is stored unchanged.
		String AuthorizationBasic = Base64.encodeToString(authentication.getBytes(), Base64.DEFAULT);
		BUService.setAuthorization(AuthorizationBasic);
	}
	
	/**
	 * Método para o set do Authorization Basic
	 * @param authorization String do Authorization Basic
	 */
	public static void setAuthorization(String authorization) {
		Assert.assertNotNull(authorization);
		BUService.authorizationBasic = authorization;
	}
	
	/**
	 * Método para o set de timeout utilizado por todas as requisições
	 * @param timeOut Duração do timeout de requisições
	 */
	public static void setBaseUnicaTimeOut(int timeOut) {
		// timeOut is autoboxed, so this check can never fail; a zero or negative value is stored
		// as given.
		Assert.assertNotNull(timeOut);
		BUService.buTimeOut = timeOut;
	}

	/**
	 * Método para obter o App ID
	 */
	public static String getAppID() {
		return BUService.appID;
	}

	/**
	 * Método para obter o App Secret
	 */
	public static String getAppSecret() {
		return BUService.appSecret;
	}

	/**
	 * Método para obter o Authorization Basic
	 */
	public static String getAuthorizationBasic() {
		return BUService.authorizationBasic;
	}

	/**
	 * Método para obter o timeout utilizado por todas as requisições
	 */
	public static int getBuTimeOut() {
		return BUService.buTimeOut;
	}

	/**
	 * Método para obter flag de configura o debug dos Log
	 */
	public static boolean isBuModeDebug() {
		return buModeDebug;
	}

	/**
	 * Método para configura o debug dos Log
	 * @param buModeDebug Flag true para exibir os Log
	 */
	public static void setBuModeDebug(boolean buModeDebug) {
		BUService.buModeDebug = buModeDebug;
	}
}
