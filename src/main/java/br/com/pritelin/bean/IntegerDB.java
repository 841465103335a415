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
 * Wrapper for a single int so it can be stored as its own database record.
 */
public class IntegerDB extends DatabaseRecord<IntegerDB> implements Serializable {

    public int value;

    public IntegerDB() {
    }

    public IntegerDB(int value) {
        this.value = value;
    }

    public static class IntegerDBDeserializer implements JsonDeserializer<IntegerDB> {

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
        public IntegerDB deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Blank strings map to null; a non-blank value that is not a number makes getAsInt
            // throw.
            return StringUtils.isNotBlank(json.getAsString()) ? new IntegerDB(json.getAsInt()) : null;
        }
    }
}
