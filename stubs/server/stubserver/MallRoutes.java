package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Routes of the mall's own servers (app.mall.example, app.shopping.example), and what their groups
 * share. The multiplexed endpoints take {"method": op, "params": {...}} and answer
 * {"response": {"status": "0".."6", "msg": text, ...}}, always with HTTP 200.
 */
final class MallRoutes {

    static final String HOST = "app.mall.example";

    // Status codes on the wire (autenticacao.Status)
    static final String SERVER_ERROR = "0";
    static final String OK = "1";
    static final String ERROR = "2";
    static final String STATUS3 = "3";
    static final String STATUS4 = "4";
    static final String CPF_UNICO = "5";
    static final String LOGOFF = "6";

    /** Dates of the app's beans (JsonConverter) and of the sync's "data". */
    static final String DATA_BEAN = "yyyy-MM-dd HH:mm:ss.S";
    static final String DATA_SYNC = "yyyy-MM-dd'T'HH:mm:ssZ";

    /** One operation of a multiplexed endpoint: its params in, the reply out. */
    interface Operacao {
        JsonObject executar(JsonObject params) throws Exception;
    }

    private MallRoutes() {
    }

    static void register() {
        multiplex("/app/mobile/services", Contas.operacoes());
        multiplex("/app/mobile/conteudo", Conteudos.operacoes());
        multiplex("/app/mobile/configMenu", Conteudos.menus());
        multiplex("/app/pagamento/services", Estacionamento.operacoes());
        multiplex("/app/restaurante/services", Restaurantes.operacoes());
        Carga.register();
        Estacionamento.register();
        Restaurantes.register();
        // reachability check of the app
        StubServer.route("app.shopping.example", "GET", "/app/?", call -> new StubServer.Reply(200, "ok", "text/plain; charset=utf-8"));
        StubServer.route(HOST, "GET", "/app/imagens/([\\w-]+)\\.png", call -> new StubServer.Reply(200, Dados.png(call.groups.get(0)), "image/png"));
        // web pages: a content's shared link and the promotions' FAQ
        StubServer.route(HOST, "GET", "/app\\.web/conteudo/(\\d+)", call -> {
            JsonObject c = Dados.procurar(dados().lista("conteudos"), "idConteudo", call.groups.get(0));
            return c == null ? new StubServer.Reply(404, "", "text/html") : pagina(texto(c, "titulo"),
                    "<p>" + texto(c, "descricao") + "</p>" + (c.has("html") ? texto(c, "html") : ""));
        });
        StubServer.route(HOST, "GET", "/mall\\.web/faq", call -> pagina("Perguntas frequentes",
                "<p>Envie a foto das suas notas fiscais pelo aplicativo e acompanhe a participação nas promoções.</p>"));
    }

    private static StubServer.Reply pagina(String titulo, String corpo) {
        return new StubServer.Reply(200, "<html><body><h1>" + titulo + "</h1>" + corpo + "</body></html>", "text/html; charset=utf-8");
    }

    private static void multiplex(String caminho, Map<String, Operacao> operacoes) {
        StubServer.route(HOST, "POST", caminho, call -> {
            JsonObject corpo = call.json();
            String metodo = texto(corpo, "method");
            JsonObject params = corpo.has("params") && corpo.get("params").isJsonObject() ? corpo.getAsJsonObject("params") : new JsonObject();
            Operacao operacao = operacoes.get(metodo);
            JsonObject resposta;
            if (operacao == null) {
                resposta = resposta(SERVER_ERROR, "Operação desconhecida: " + metodo);
            } else if (!shoppingConhecido(texto(params, "shopping")) || !shoppingConhecido(texto(params, "idShopping"))) {
                resposta = resposta(ERROR, "Shopping não encontrado.");
            } else {
                resposta = operacao.executar(params);
            }
            return envelope(resposta);
        });
    }

    static boolean shoppingConhecido(String shopping) {
        return shopping == null || shopping.isEmpty() || shopping.equals(texto(dados().objeto("shopping"), "id"));
    }

    static StubServer.Reply envelope(JsonObject resposta) {
        JsonObject envelope = new JsonObject();
        envelope.add("response", resposta);
        return StubServer.Reply.json(envelope);
    }

    static JsonObject resposta(String status, String mensagem) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", mensagem);
        return r;
    }

    static JsonObject ok() {
        return resposta(OK, "Operação realizada com sucesso.");
    }

    static Dados dados() {
        return Dados.get();
    }

    /** A field as text, or null when missing or null. */
    static String texto(JsonObject o, String campo) {
        return o != null && o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsString() : null;
    }

    static boolean vazio(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A flag as the wire sends it: "1"/1 or true. */
    static boolean sim(JsonObject o, String campo) {
        String t = texto(o, campo);
        return "1".equals(t) || "true".equalsIgnoreCase(t);
    }

    static int numero(JsonObject o, String campo, int padrao) {
        String t = texto(o, campo);
        return vazio(t) ? padrao : Integer.parseInt(t.trim());
    }

    /** The user with that e-mail, or null. */
    static JsonObject usuario(String email) {
        return vazio(email) ? null : Dados.procurar(dados().lista("usuarios"), "email", email.trim());
    }

    static JsonObject usuarioPorCpf(String cpf) {
        return vazio(cpf) ? null : Dados.procurar(dados().lista("usuarios"), "cpf", cpf.replaceAll("\\D", ""));
    }

    /** The reply for a user the server no longer knows: the app logs out. */
    static JsonObject logoff() {
        return resposta(LOGOFF, "Usuário não encontrado. Entre novamente.");
    }

    /** Keeps what the server would e-mail, in "emailsEnviados". */
    static void enviarEmail(String para, String assunto, String texto) {
        if (!dados().raiz.has("emailsEnviados")) {
            dados().raiz.add("emailsEnviados", new JsonArray());
        }
        JsonObject email = new JsonObject();
        email.addProperty("para", para);
        email.addProperty("assunto", assunto);
        email.addProperty("texto", texto);
        dados().lista("emailsEnviados").add(email);
    }

    /** Elements of a list whose field has the value. */
    static JsonArray filtrar(JsonArray lista, String campo, String valor) {
        JsonArray r = new JsonArray();
        for (JsonElement e : lista) {
            if (valor != null && valor.equalsIgnoreCase(texto(e.getAsJsonObject(), campo))) {
                r.add(e);
            }
        }
        return r;
    }
}
