/*
 * Point with float x and y, built from text such as "{1.5,2.0}". The nested Gson deserializer
 * turns a blank JSON string into null and any other string into a Coordenada.
 */
package br.com.pritelin.bean;

import br.com.pritelin.toolbox.DatabaseRecord;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.apache.commons.lang3.StringUtils;

public class Coordenada extends DatabaseRecord<Coordenada> implements Serializable {

    public float x;
    public float y;

    public Coordenada() {
    }

    public Coordenada(String coords) {
        // Braces are stripped and the rest is split on commas, so "{1.5,2.0}" gives x=1.5 and
        // y=2.0; with fewer than two parts, x and y stay 0.
        coords = coords.replaceAll("\\{|\\}", ""); // retira o caracteres de { }
        String[] pontos = coords.split(",");

        if(pontos.length > 1) {
            x = Float.valueOf(pontos[0]);
            y = Float.valueOf(pontos[1]);
        }
    }

    public static class CoordenadaDeserializer implements JsonDeserializer<Coordenada> {

        @Override
        public Coordenada deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return StringUtils.isNotBlank(json.getAsString()) ? new Coordenada(json.getAsString()) : null;
        }
    }
}
