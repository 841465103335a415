/*
 * Sends the CMS search as a POST of a Request envelope {method, params} to the services endpoint,
 * through one Volley queue that every instance shares. Each reply is unwrapped the way the
 * RestTemplate converter does it and then reported to the listener. Every request carries the
 * caller's tag, so cancelAll can drop the searches still pending under that tag before a new one
 * starts.
 */
package br.com.pritelin.integration.service.volley;

import android.content.Context;

import br.com.pritelin.R;
import br.com.pritelin.integration.JsonConverter;
import br.com.pritelin.integration.Request;
import br.com.pritelin.integration.bean.autenticacao.Status;
import br.com.pritelin.integration.bean.buscacms.BuscaCmsRequest;
import br.com.pritelin.integration.bean.buscacms.BuscaCmsResponse;
import br.com.pritelin.integration.service.PritelinHttpMessageConverter;
import br.com.pritelin.integration.service.mapper.Methods;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Collections;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Requests sent through Volley, so that a newer search can cancel the one still running.
 */
@EBean
public class VolleyRequest {

	private static final String URL_SERVICOS = "https://app.mall.example/app/mobile/services";

	@RootContext
	Context context;

	private static RequestQueue queue;
	private final Gson gson = new JsonConverter().getGson();

	@AfterInject
	void init() {
		// The queue is static, so the class lock makes sure only one is created even if two beans
		// are injected at once; the application context keeps the queue from holding an activity.
		synchronized (VolleyRequest.class) {
			if (queue == null) {
				queue = Volley.newRequestQueue(context.getApplicationContext());
			}
		}
	}

	public void buscaCMS(String texto, final BuscaCmsRequestListener listener, String tag) {
		BuscaCmsRequest params = BuscaCmsRequest.builder().texto(texto).shopping(context.getString(R.string.id_shopping)).build();
		// The body is serialized once here, and getBody returns the same bytes on every attempt,
		// Volley retries included.
		final byte[] corpo = gson.toJson(new Request(Methods.BUSCA_CMS.getMethod(), params)).getBytes(Charset.forName("UTF-8"));

		StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, URL_SERVICOS,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String resposta) {
						BuscaCmsResponse response;
						try {
							response = gson.fromJson(PritelinHttpMessageConverter.unwrap(new JsonParser().parse(resposta)), BuscaCmsResponse.class);
						} catch (RuntimeException e) {
							listener.falhaBusca();
							return;
						}
						// Only a parsed body with status OK counts as success; a null result list
						// is passed on as an empty collection.
						if (response != null && response.getStatus() == Status.OK) {
							listener.buscaConcluida(response.getResultados() != null ? response.getResultados() : Collections.emptyList());
						} else {
							listener.falhaBusca();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.falhaBusca();
					}
				}) {
			@Override
			public String getBodyContentType() {
				// Overridden because Volley would otherwise declare a form-encoded content type
				// for this JSON body.
				return "application/json; charset=utf-8";
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				return corpo;
			}
		};
		request.setTag(tag);
		queue.add(request);
	}

	/**
	 * Volley delivers a cancelled request to neither listener, so such a search calls neither
	 * buscaConcluida nor falhaBusca.
	 */
	public void cancelAll(String tag) {
		queue.cancelAll(tag);
	}
}
