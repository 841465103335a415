package br.com.pritelin.integration.service.volley;

import br.com.pritelin.integration.bean.buscacms.ResultadoBusca;

import java.util.Collection;

/**
 * Receives the outcome of a CMS search started by VolleyRequest, on the main thread.
 */
public interface BuscaCmsRequestListener {

	void buscaConcluida(Collection<ResultadoBusca> resultados);

	void falhaBusca();
}
