package br.com.pritelin.integration;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Lists as the server sends them: an array, a single object standing for a list of one, or an
 * empty string or null for no list.
 */
public class ListTypeAdapter implements TypeAdapterFactory {

	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		if (!List.class.isAssignableFrom(type.getRawType())) {
			return null;
		}
		final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);

		return new TypeAdapter<T>() {
			@Override
			public void write(JsonWriter out, T value) throws IOException {
				delegate.write(out, value);
			}

			@Override
			public T read(JsonReader in) throws IOException {
				JsonElement json = new JsonParser().parse(in);
				if (json.isJsonNull() || (json.isJsonPrimitive() && json.getAsString().trim().isEmpty())) {
					return null;
				}
				if (!json.isJsonArray()) {
					JsonArray array = new JsonArray();
					array.add(json);
					json = array;
				}
				return delegate.fromJsonTree(json);
			}
		};
	}
}
