package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The stand-in server's state: the data file beside this class (stubs/server/dados.json, or
 * -Dstub.dados), read at start and changed by what the app sends. Values in the file may be
 * markers resolved when served, so the data does not age: "@hoje+N HH:mm" (today plus N days, at
 * that time; "@hoje-N" at midnight), "@agora-M" (M minutes ago) and "@png:seed" (a small solid
 * PNG, Base64, its colour taken from the seed).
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

    /** The next number of a named sequence kept in the data ("sequencias"). */
    public long proximo(String sequencia) {
        if (!raiz.has("sequencias")) {
            raiz.add("sequencias", new JsonObject());
        }
        JsonObject seq = raiz.getAsJsonObject("sequencias");
        long n = seq.has(sequencia) ? seq.get(sequencia).getAsLong() + 1 : 1;
        seq.addProperty(sequencia, n);
        return n;
    }

    /** A copy of the tree with its markers resolved, dates written in the given pattern. */
    public static JsonElement resolver(JsonElement e, String padrao) {
        if (e.isJsonObject()) {
            JsonObject copia = new JsonObject();
            for (Map.Entry<String, JsonElement> campo : e.getAsJsonObject().entrySet()) {
                copia.add(campo.getKey(), resolver(campo.getValue(), padrao));
            }
            return copia;
        }
        if (e.isJsonArray()) {
            JsonArray copia = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copia.add(resolver(item, padrao));
            }
            return copia;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("@png:")) {
                return new JsonPrimitive(Base64.getEncoder().encodeToString(png(s.substring(5))));
            }
            if (s.startsWith("@hoje") || s.startsWith("@agora")) {
                return new JsonPrimitive(formatar(quando(s), padrao));
            }
        }
        return e;
    }

    /** The date a "@hoje..." or "@agora..." marker stands for. */
    public static Date quando(String marca) {
        Matcher m = Pattern.compile("@(hoje|agora)([+-]\\d+)?(?: (\\d\\d):(\\d\\d))?").matcher(marca);
        if (!m.matches()) {
            throw new IllegalArgumentException("marca de data inválida: " + marca);
        }
        int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2).replace("+", ""));
        Calendar c = Calendar.getInstance();
        if (m.group(1).equals("agora")) {
            c.add(Calendar.MINUTE, n);
            return c.getTime();
        }
        c.add(Calendar.DAY_OF_MONTH, n);
        c.set(Calendar.HOUR_OF_DAY, m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
        c.set(Calendar.MINUTE, m.group(4) == null ? 0 : Integer.parseInt(m.group(4)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static String formatar(Date data, String padrao) {
        return new SimpleDateFormat(padrao, Locale.US).format(data);
    }

    /** An 8x8 PNG of one colour, taken from the seed. */
    public static byte[] png(String semente) {
        int cor = semente.hashCode();
        ByteArrayOutputStream linhas = new ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            linhas.write(0);
            for (int x = 0; x < 8; x++) {
                linhas.write(cor >> 16);
                linhas.write(cor >> 8);
                linhas.write(cor);
            }
        }
        ByteArrayOutputStream imagem = new ByteArrayOutputStream();
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                linhas.writeTo(d);
            }
            imagem.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            bloco(imagem, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put(new byte[] {8, 2, 0, 0, 0}).array());
            bloco(imagem, "IDAT", z.toByteArray());
            bloco(imagem, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return imagem.toByteArray();
    }

    private static void bloco(ByteArrayOutputStream out, String tipo, byte[] conteudo) throws IOException {
        byte[] nome = tipo.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(nome);
        crc.update(conteudo);
        out.write(ByteBuffer.allocate(8).putInt(conteudo.length).put(nome).array());
        out.write(conteudo);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
