package br.com.pritelin.bean;

import br.com.pritelin.toolbox.DatabaseRecord;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Path extends DatabaseRecord<Path> implements Serializable {

    @Ignore
    private List<Coordenada> pontos;

    public void setPontos(List<Coordenada> pontos) {
        this.pontos = pontos;
    }

    public Path() {
    }

    public List<Coordenada> getPontos() {
        return pontos;
    }

    public Path(String path) {
        pontos = parsePath(path);
    }

    private List<Coordenada> parsePath(String path) {
        List<Coordenada> coordenadas = new ArrayList<>();
        // Splits on single whitespace characters; the empty pieces left by repeated spaces are
        // skipped below.
        String[] coord = path.split("\\s");
        for (String coordenadaAtual : coord) {
            if (StringUtils.isNotEmpty(coordenadaAtual)) {
                // Each token is one "x,y" pair, e.g. "1,2 3,4" gives two points.
                coordenadas.add(new Coordenada(coordenadaAtual));
            }
        }
        return coordenadas;
    }

    /**
     * Turns one string holding several paths separated by "|" into a list of Path objects; blank
     * input gives null.
     */
    public static class PathDeserializer implements JsonDeserializer<List<Path>> {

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
        public List<Path> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return StringUtils.isNotBlank(json.getAsString()) ? parsePath(json.getAsString()) : null;
        }

        private List<Path> parsePath(String path) {
            List<Path> pathList = new ArrayList<>();

            // Letters are stripped first, e.g. "M1,2 L3,4" becomes "1,2 3,4" before splitting.
            path = path.replaceAll("\\p{Alpha}", ""); // expressao regular para retirar todas as letras do path

            String[] coord = path.split("\\|"); // separas os paths porque temos varias paths para inserir
            for (String pathAtual : coord) {
                // An empty segment, for example after a trailing "|", still produces a Path with
                // no points.
                Path p = new Path(pathAtual);
                pathList.add(p);
            }

            return pathList;
        }
    }
}
