/*
 * Gson adapter that converts JSON strings to Date and back with the pattern passed to the
 * constructor, always in the US locale. A text that does not match the pattern raises
 * JsonParseException, so Gson stops reading the whole reply rather than leaving that field empty.
 */
package br.com.pritelin.integration;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Dates travel as text in one fixed pattern; a blank value reads as null.
 */
public class DateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

	private final String pattern;

	public DateTypeAdapter(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		String texto = json.getAsString();
		if (StringUtils.isBlank(texto)) {
			return null;
		}
		try {
			// A new SimpleDateFormat on each call, because that class keeps parse state and is not
			// thread-safe; Locale.US keeps month and day names the same whatever the device
			// language is.
			return new SimpleDateFormat(pattern, Locale.US).parse(texto);
		} catch (ParseException e) {
			throw new JsonParseException(e);
		}
	}

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(new SimpleDateFormat(pattern, Locale.US).format(src));
	}
}
