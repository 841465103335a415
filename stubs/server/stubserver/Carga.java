package stubserver;

import static stubserver.MallRoutes.DATA_BEAN;
import static stubserver.MallRoutes.DATA_SYNC;
import static stubserver.MallRoutes.ERROR;
import static stubserver.MallRoutes.HOST;
import static stubserver.MallRoutes.dados;
import static stubserver.MallRoutes.envelope;
import static stubserver.MallRoutes.logoff;
import static stubserver.MallRoutes.ok;
import static stubserver.MallRoutes.resposta;
import static stubserver.MallRoutes.sim;
import static stubserver.MallRoutes.texto;
import static stubserver.MallRoutes.usuarioPorCpf;
import static stubserver.MallRoutes.vazio;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The plain REST side under /app/api/v1/mobile/: the sync sections ({type}), summary, store
 * offers, images, device registration and the Christmas characters.
 */
final class Carga {

    private static final String API = "/app/api/v1/mobile/";

    private Carga() {
    }

    static void register() {
        get("summary", call -> {
            JsonObject r = ok();
            r.add("promotion", versao(dados().objeto("promocoes")));
            r.add("campaign", versao(dados().objeto("campanhas")));
            r.add("promotionStores", versao(dados().objeto("lojasPromocao")));
            return r;
        });
        get("promotions/stores", call -> {
            JsonObject ofertas = dados().objeto("lojasPromocao");
            JsonObject info = new JsonObject();
            info.addProperty("enabled", texto(ofertas, "enabled"));
            info.addProperty("menuName", texto(ofertas, "menuName"));
            info.add("promotionStores", Dados.resolver(ofertas.get("itens"), "yyyy-MM-dd'T'HH:mm:ssXXX"));
            JsonObject r = ok();
            r.add("promotionStoreInfo", info);
            return r;
        });
        get("promotions/stores/images", call -> {
            String id = call.query.get("imageId");
            return Dados.procurar(dados().objeto("lojasPromocao").getAsJsonArray("itens"), "urlImage", "imageId=" + id) == null
                    ? resposta(ERROR, "Imagem não encontrada.") : imagem("oferta-" + id);
        });
        get("imagem", call -> vazio(call.query.get("imageId")) || vazio(call.query.get("imageType"))
                ? resposta(ERROR, "Imagem não informada.")
                : imagem(call.query.get("imageType") + "-" + call.query.get("imageId") + "-" + call.query.getOrDefault("imageSubType", "")));
        get("natal/personagens", call -> personagens(call, null));
        StubServer.route(HOST, "POST", API + "natal/personagens", call -> envelope(personagens(call, call.json())));
        StubServer.route(HOST, "POST", API + "devices", call -> envelope(registrarDispositivo(call.json())));
        get("([a-z_]+)", call -> secao(call.groups.get(0)));
    }

    private interface Leitura {
        JsonObject ler(StubServer.Call call) throws Exception;
    }

    private static void get(String caminho, Leitura leitura) {
        StubServer.route(HOST, "GET", API + caminho, call -> envelope(MallRoutes.shoppingConhecido(call.query.get("shopping"))
                ? leitura.ler(call) : resposta(ERROR, "Shopping não encontrado.")));
    }

    private static JsonObject versao(JsonObject bloco) {
        JsonObject v = new JsonObject();
        v.addProperty("version", texto(bloco, "versao"));
        return v;
    }

    private static JsonObject imagem(String semente) {
        JsonObject r = ok();
        r.addProperty("data", Base64.getEncoder().encodeToString(Dados.png(semente)));
        return r;
    }

    /** One section of the sync, stamped with the server's date. */
    static JsonObject secao(String tipo) throws IOException {
        JsonObject r = ok();
        r.addProperty("data", Dados.formatar(new Date(), DATA_SYNC));
        JsonObject shopping = dados().objeto("shopping");
        switch (String.valueOf(tipo)) {
            case "home":
                r.add("home", dados().lista("home"));
                break;
            case "anuncio":
                r.add("anuncio", Dados.resolver(shopping.get("anuncio"), DATA_BEAN));
                break;
            case "promotions":
                r.add("promotions", Dados.resolver(dados().objeto("promocoes").get("itens"), DATA_SYNC));
                break;
            case "campaigns":
                r.add("campaigns", Dados.resolver(dados().objeto("campanhas").get("itens"), DATA_SYNC));
                break;
            case "cinema":
                r.add("cinemaIngresso", cinema());
                break;
            case "lojas":
            case "alimentacao":
                r.add("lojas", lojas(tipo.equals("alimentacao")));
                break;
            case "servicos":
                r.add("servicos", dados().objeto("servicos"));
                break;
            case "sobre":
                r.add("sobre", shopping.get("sobre"));
                break;
            case "guia_estilo":
                r.add("guiaEstilo", dados().lista("guiaEstilo"));
                break;
            case "rota":
                r.add("pontos", rota());
                break;
            default:
                return resposta(ERROR, "Tipo de carga desconhecido: " + tipo);
        }
        return r;
    }

    /** Stores or restaurants, with the queue and booking flags of their restaurant. */
    private static JsonArray lojas(boolean alimentacao) {
        JsonArray r = new JsonArray();
        for (JsonElement e : dados().lista("lojas")) {
            JsonObject loja = e.getAsJsonObject().deepCopy();
            if (sim(loja, "alimentacao") == alimentacao) {
                JsonObject restaurante = Dados.procurar(dados().lista("restaurantes"), "id", texto(loja, "idRestaurante"));
                loja.addProperty("grubsterReserva", restaurante != null && sim(restaurante, "reserva") ? "1" : "0");
                loja.addProperty("grubsterFila", restaurante != null && sim(restaurante, "fila") ? "1" : "0");
                r.add(loja);
            }
        }
        return r;
    }

    /** The cinema with each film's sessions laid out over the coming days; past ones are left out. */
    private static JsonObject cinema() {
        JsonObject cinema = dados().objeto("cinema").deepCopy();
        Date agora = new Date();
        for (JsonElement f : cinema.getAsJsonArray("filmes")) {
            JsonObject filme = f.getAsJsonObject();
            JsonArray sessoes = new JsonArray();
            for (JsonElement g : filme.getAsJsonArray("sessoes")) {
                JsonObject grupo = g.getAsJsonObject();
                for (JsonElement dia : grupo.getAsJsonArray("dias")) {
                    for (JsonElement horario : grupo.getAsJsonArray("horarios")) {
                        Date quando = Dados.quando("@hoje+" + dia.getAsInt() + " " + horario.getAsString());
                        if (quando.after(agora)) {
                            JsonObject sessao = new JsonObject();
                            sessao.addProperty("data", Dados.formatar(quando, "dd/MM/yyyy"));
                            sessao.addProperty("horario", horario.getAsString());
                            sessao.addProperty("nomeLocal", texto(grupo, "nomeLocal"));
                            sessao.addProperty("tipoLegenda", texto(grupo, "tipoLegenda"));
                            sessao.addProperty("tipoSessao", texto(grupo, "tipoSessao"));
                            sessao.addProperty("url", texto(filme, "urlIngresso") + "?sessao=" + Dados.formatar(quando, "yyyyMMddHHmm"));
                            sessoes.add(sessao);
                        }
                    }
                }
            }
            filme.add("sessoes", sessoes);
        }
        return cinema;
    }

    /** The route graph zipped and Base64-encoded, with the points of each store and service. */
    private static JsonObject rota() throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("mapa.json"));
            z.write(StubServer.GSON.toJson(dados().objeto("mapa")).getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        JsonObject pontos = new JsonObject();
        pontos.addProperty("json", Base64.getEncoder().encodeToString(zip.toByteArray()));
        pontos.add("lojas", pontosDe(dados().lista("lojas")));
        pontos.add("servicos", pontosDe(dados().objeto("servicos").getAsJsonArray("shopping")));
        return pontos;
    }

    private static JsonObject pontosDe(JsonArray lista) {
        JsonArray itens = new JsonArray();
        for (JsonElement e : lista) {
            JsonObject origem = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", origem.get("id"));
            item.addProperty("alimentacao", sim(origem, "alimentacao") ? "1" : "0");
            item.add("pontos", origem.get("pontos"));
            itens.add(item);
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", itens.size());
        r.add("itens", itens);
        return r;
    }

    static JsonObject registrarDispositivo(JsonObject p) {
        String id = texto(p, "deviceId");
        if (vazio(id)) {
            return resposta(ERROR, "Dispositivo não informado.");
        }
        JsonArray dispositivos = dados().lista("dispositivos");
        JsonObject anterior = Dados.procurar(dispositivos, "deviceId", id);
        if (anterior != null) {
            dispositivos.remove(anterior);
        }
        dispositivos.add(p.deepCopy());
        return ok();
    }

    /** The characters the user has unlocked; a POST adds the ones it sends. */
    private static JsonObject personagens(StubServer.Call call, JsonObject corpo) {
        String cpf = call.query.get("cpf");
        JsonObject usuario = usuarioPorCpf(cpf);
        if (usuario == null) {
            return logoff();
        }
        JsonObject natal = dados().objeto("natal");
        JsonArray desbloqueados = Contas.lista(natal.getAsJsonObject("desbloqueados"), texto(usuario, "cpf"));
        if (corpo != null) {
            JsonArray enviados = corpo.has("characters") ? corpo.getAsJsonArray("characters") : new JsonArray();
            for (JsonElement e : enviados) {
                String nome = String.valueOf(texto(e.getAsJsonObject(), "name")).toLowerCase();
                if (!natal.getAsJsonArray("personagens").contains(new JsonPrimitive(nome))) {
                    return resposta(ERROR, "Personagem desconhecido: " + nome);
                }
            }
            for (JsonElement e : enviados) {
                JsonPrimitive nome = new JsonPrimitive(texto(e.getAsJsonObject(), "name").toLowerCase());
                if (!desbloqueados.contains(nome)) {
                    desbloqueados.add(nome);
                }
            }
            return ok();
        }
        JsonArray characters = new JsonArray();
        for (JsonElement nome : desbloqueados) {
            JsonObject c = new JsonObject();
            c.add("name", nome);
            characters.add(c);
        }
        JsonObject r = ok();
        r.add("characters", characters);
        return r;
    }
}
