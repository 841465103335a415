package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The stand-in server's state: the data file beside this class (stubs/server/dados.json, or
 * -Dstub.dados), read at start and changed by what the app sends.
 */
public final class Dados {

    private static Dados atual;

    public final JsonObject raiz;

    private Dados(JsonObject raiz) {
        this.raiz = raiz;
    }

    public static synchronized Dados get() {
        return atual;
    }

    /** Reloads the data file, dropping what earlier calls changed. */
    public static synchronized void reset() throws IOException {
        String texto = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.dados", "stubs/server/dados.json"))),
                StandardCharsets.UTF_8);
        atual = new Dados(new JsonParser().parse(texto).getAsJsonObject());
    }

    public JsonObject objeto(String nome) {
        return raiz.getAsJsonObject(nome);
    }

    public JsonArray lista(String nome) {
        return raiz.getAsJsonArray(nome);
    }

    /** The first object of a list whose field has the given value, or null. */
    public static JsonObject procurar(JsonArray lista, String campo, String valor) {
        for (JsonElement e : lista) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(campo) && !o.get(campo).isJsonNull() && o.get(campo).getAsString().equalsIgnoreCase(valor)) {
                return o;
            }
        }
        return null;
    }
}
