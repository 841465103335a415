/*
 * Converts Date fields to and from ISO 8601 text for Gson. Output always uses the first pattern,
 * and input tries each pattern in turn until one consumes the whole string.
 */
package com.ixvalio.antecipadosdk.Services.Adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ISO 8601 dates of the user service: written as "yyyy-MM-dd'T'HH:mm:ssXXX"; read with or without
 * seconds' fraction, or as a plain date "yyyy-MM-dd" (local midnight). Blank reads as null.
 */
public class ISODateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd"};

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // Each call builds a new SimpleDateFormat, since a shared instance is not thread-safe; XXX
        // writes the offset as, for example, -03:00, or Z for UTC.
        return new JsonPrimitive(new SimpleDateFormat(PATTERNS[0], Locale.US).format(src));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String text = json.getAsString().trim();
        if (text.isEmpty()) {
            return null;
        }
        for (String pattern : PATTERNS) {
            ParsePosition position = new ParsePosition(0);
            Date date = new SimpleDateFormat(pattern, Locale.US).parse(text, position);
            // Requiring the position to reach the end rejects partial matches, such as yyyy-MM-dd
            // reading only the first ten characters of a full timestamp. For
            // "2020-03-05T10:20:30.123-03:00" the first pattern fails at the dot, so the fraction
            // pattern takes it.
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        throw new JsonParseException("Not an ISO 8601 date: " + text);
    }
}
