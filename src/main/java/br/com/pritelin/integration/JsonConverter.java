/*
 * Builds one Gson instance with the custom adapters for the project's beans, lists, dates and
 * booleans, and exposes it to callers through getGson.
 */
package br.com.pritelin.integration;

import br.com.pritelin.bean.Coordenada;
import br.com.pritelin.bean.IntegerDB;
import br.com.pritelin.bean.Path;
import br.com.pritelin.bean.StringDB;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class JsonConverter {

	private Gson gson;

	public JsonConverter() {
		// Boolean needs both the primitive and the wrapper entry because Gson looks them up
		// separately. The List<Path> adapter comes after the list factory, so Gson consults it
		// first for that exact type. Protected fields are skipped both ways.
		gson = new GsonBuilder().registerTypeAdapter(IntegerDB.class, new IntegerDB.IntegerDBDeserializer())
				.registerTypeAdapter(StringDB.class, new StringDB.StringDBDeserializer())
				.registerTypeAdapterFactory(new ListTypeAdapter())
				.registerTypeAdapter(new TypeToken<List<Path>>() {
				}.getType(), new Path.PathDeserializer())
				.registerTypeAdapter(Coordenada.class, new Coordenada.CoordenadaDeserializer())
				.registerTypeAdapter(Date.class, new DateTypeAdapter("yyyy-MM-dd HH:mm:ss.S"))
				.registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
				.registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
				.excludeFieldsWithModifiers(Modifier.PROTECTED).create();
	}

	public Gson getGson() {
		return gson;
	}

	/**
	 * Replaces the shared instance, so later getGson calls return the new one.
	 */
	public void setGson(Gson gson) {
		this.gson = gson;
	}

}
