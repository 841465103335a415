package br.com.pritelin.bean;

import br.com.pritelin.toolbox.DatabaseRecord;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.apache.commons.lang3.StringUtils;

/**
 * Wrapper for a single string so it can be stored as its own database record.
 */
public class StringDB extends DatabaseRecord<StringDB> implements Serializable {
    public String value;

    public StringDB() {
    }

    public StringDB(String value) {
        this.value = value;
    }

    public static class StringDBDeserializer implements JsonDeserializer<StringDB> {

        /**
         * Gson invokes this call-back method during deserialization when it encounters a field of the
         * specified type.
         * <p>
         * In the implementation of this call-back method, you should consider invoking
         * {@link JsonDeserializationContext#deserialize(JsonElement, Type)} method to create objects
         * for any non-trivial field of the returned object. However, you should never invoke it on the
         * the same type passing {@code json} since that will cause an infinite loop (Gson will call your
         * call-back method again).
         *
         * @param json    The Json data being deserialized
         * @param typeOfT The type of the Object to deserialize to
         * @param context
         * @return a deserialized object of the specified type typeOfT which is a subclass of {@code T}
         * @throws JsonParseException if json is not in the expected format of {@code typeOfT}
         */
        @Override
        public StringDB deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Blank strings, including whitespace only, map to null instead of an empty value.
            return StringUtils.isNotBlank(json.getAsString()) ? new StringDB(json.getAsString()) : null;
        }
    }
}
