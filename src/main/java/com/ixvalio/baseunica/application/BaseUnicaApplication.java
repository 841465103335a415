package com.ixvalio.baseunica.application;

import android.app.Application;

/**
 * Classe para inicialização do Framework de comunicação da BaseUnica.
 * Deve ser realizada a chamada por meio do método onCreate da classe herdada
 * a esta
 */
public class BaseUnicaApplication extends Application {
	
	/**
	 * Subclasses that override onCreate must still reach this call so the platform's Application
	 * setup runs.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
}
