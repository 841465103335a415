/*
 * Spring converter that claims every class and media type and declares JSON in UTF-8 as its own
 * type. Reading parses the body into a tree, takes out the envelope with unwrap and maps the rest
 * with the shared Gson. Writing sends the object straight to the body with no envelope. unwrap is
 * public so that VolleyRequest reads its raw string replies by the same rule.
 */
package br.com.pritelin.integration.service;

import br.com.pritelin.integration.JsonConverter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * Reads and writes bodies as JSON with the app's wire conventions (JsonConverter). The servers
 * wrap each reply in {"response": {...}}; a body without that envelope is read as it is.
 */
public class PritelinHttpMessageConverter extends AbstractHttpMessageConverter<Object> {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final Gson gson = new JsonConverter().getGson();

	public PritelinHttpMessageConverter() {
		super(new MediaType("application", "json", UTF_8), MediaType.ALL);
	}

	@Override
	protected boolean supports(Class<?> clazz) {
		return true;
	}

	@Override
	protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {
		try {
			JsonElement json = new JsonParser().parse(new InputStreamReader(inputMessage.getBody(), UTF_8));
			return gson.fromJson(unwrap(json), clazz);
		} catch (RuntimeException e) {
			throw new HttpMessageNotReadableException("Resposta inválida: " + e.getMessage(), e);
		}
	}

	@Override
	protected void writeInternal(Object object, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException {
		Writer writer = new OutputStreamWriter(outputMessage.getBody(), UTF_8);
		gson.toJson(object, writer);
		// Flushed but not closed, because the output message owns the stream; without the flush,
		// buffered JSON could stay unsent.
		writer.flush();
	}

	/**
	 * The reply inside the "response" envelope, or the body itself when it has none.
	 */
	public static JsonElement unwrap(JsonElement json) {
		if (json.isJsonObject()) {
			JsonObject objeto = json.getAsJsonObject();
			// Only an object whose single key is response counts as an envelope:
			// {"response":{"status":...}} yields the inner object, but {"response":...,"msg":...}
			// is returned whole.
			if (objeto.size() == 1 && objeto.has("response")) {
				return objeto.get("response");
			}
		}
		return json;
	}
}
