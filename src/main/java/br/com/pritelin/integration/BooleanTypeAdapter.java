/*
 * Converts booleans between JSON and Java using the digits 1 and 0. On input it also accepts the
 * text true and false.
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

public class BooleanTypeAdapter implements JsonDeserializer<Boolean>, JsonSerializer<Boolean> {

	@Override
	public Boolean deserialize(JsonElement json, Type typeOfT, final JsonDeserializationContext context)
			throws JsonParseException {

		Boolean returnValue;
		try {
			// Any value that parses as an integer decides the result: 1 gives true, while 0 or 2
			// give false; text such as true throws NumberFormatException and falls through to
			// getAsBoolean.
			returnValue = (json.getAsInt() == 1);
		} catch (NumberFormatException e) {
			returnValue = json.getAsBoolean();
		}

		return returnValue;

	}

	@Override
	public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {

		// Writes the string "1" or "0", not a JSON number; null is written as "0".
		return new JsonPrimitive(src != null && src ? "1" : "0");
	}
}
