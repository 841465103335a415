package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.StubServer.Call;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Reply;

/**
 * Routes of the receipt-campaign SDK's two servers, with their state in the "antecipado" section
 * of Dados: the user service (antecipado.example/api/v1: OAuth client_credentials, users and their
 * sign-in by token, password or Facebook id, push registration) and the campaign host
 * (campanhas.example/api: OAuth by app key and secret, campaigns with filters, participation,
 * documents sent and listed, document images). Every route but /oauth/token wants the Bearer
 * token its host issued.
 */
final class AntecipadoRoutes {

    static final String USUARIOS = "antecipado.example";
    static final String CAMPANHAS = "campanhas.example";
    private static final String U = "/api/v1";
    private static final String C = "/api";
    /** Campaign dates; document dates carry seconds. */
    private static final String DATA_CAMPANHA = "yyyy-MM-dd HH:mm";
    private static final String DATA_DOCUMENTO = "yyyy-MM-dd HH:mm:ss";
    private static final String[] STATUS_DOCUMENTO = {"", "invalid", "processing", "", "verified", "", "", "", "processed"};
    /** Tokens each host issued (token -> expiry in ms); kept apart from Dados so a reset keeps sessions. */
    private static final Map<String, Long> TOKENS_USUARIOS = new HashMap<>();
    private static final Map<String, Long> TOKENS_CAMPANHAS = new HashMap<>();

    private AntecipadoRoutes() {
    }

    static void register() {
        registerUsuarios();
        registerCampanhas();
    }

    // ---------------------------------------------------------------- user service

    private static void registerUsuarios() {
        StubServer.route(USUARIOS, "POST", U + "/oauth/token", call -> {
            String grant = texto(multipart(call), "grant_type");
            if (!cliente(call, secao().getAsJsonArray("clientes")) || !"client_credentials".equals(grant)) {
                return erro(401, "Credenciais do aplicativo inválidas");
            }
            return sucesso(token(TOKENS_USUARIOS));
        });
        usuarios("GET", "/user/([^/]+)/exist", call -> procurarPorLogin(call.groups.get(0)) != null
                ? sucesso(null) : erro(404, "Usuário não encontrado"));
        usuarios("POST", "/user/register-domain", call -> registrarDominio(call.json().getAsJsonObject("user")));
        usuarios("POST", "/user/register", AntecipadoRoutes::registrar);
        usuarios("POST", "/user/auth-token", call -> {
            JsonObject pedido = call.json();
            JsonObject u = Dados.procurar(lista("usuarios"), "token", texto(pedido, "token"));
            if (u == null || texto(pedido, "domain") != null && !texto(pedido, "domain").equals(texto(u, "domain"))) {
                return erro(401, "Token de usuário inválido");
            }
            return sucesso(publico(u));
        });
        usuarios("POST", "/user/auth", call -> {
            JsonObject pedido = call.json();
            JsonObject u = procurarPorLogin(texto(pedido, "username"));
            if (u == null || !texto(u, "password").equals(texto(pedido, "password"))) {
                return erro(401, "Usuário ou senha inválidos");
            }
            if (!u.get("verifiedEmail").getAsBoolean()) {
                return Reply.status(203, envelope("error", 203, "Usuário não validado", null));
            }
            return sucesso(publico(u));
        });
        usuarios("POST", "/user/auth-facebook", call -> {
            JsonObject u = Dados.procurar(lista("usuarios"), "facebookID", texto(call.json(), "facebookID"));
            return u == null ? erro(404, "Nenhuma conta ligada a este Facebook") : sucesso(publico(u));
        });
        usuarios("POST", "/user/update", AntecipadoRoutes::atualizar);
        usuarios("POST", "/user/update-password", call -> {
            JsonObject pedido = call.json();
            JsonObject u = Dados.procurar(lista("usuarios"), "id", texto(pedido, "userID"));
            String nova = texto(pedido, "newPassword");
            if (u == null || !texto(u, "password").equals(texto(pedido, "password"))) {
                return erro(401, "Senha atual incorreta");
            } else if (nova == null || nova.length() < 6) {
                return erro(400, "A nova senha deve ter ao menos 6 caracteres");
            }
            u.addProperty("password", nova);
            return sucesso(null);
        });
        usuarios("POST", "/user/recover-password", call -> {
            JsonObject u = procurarPorLogin(texto(call.json(), "username"));
            if (u == null) {
                return erro(404, "Usuário não encontrado");
            }
            u.addProperty("recuperacaoSolicitada", agora(DATA_DOCUMENTO));
            String email = texto(u, "email");
            return sucesso(email.charAt(0) + "***" + email.substring(email.indexOf('@')));
        });
        usuarios("GET", "/user/([^/]+)", call -> {
            JsonObject u = Dados.procurar(lista("usuarios"), "id", call.groups.get(0));
            return u == null ? erro(404, "Usuário não encontrado") : sucesso(publico(u));
        });
        usuarios("GET", "/user/([^/]+)/profile-progress", call -> {
            JsonObject u = Dados.procurar(lista("usuarios"), "id", call.groups.get(0));
            if (u == null) {
                return erro(404, "Usuário não encontrado");
            }
            JsonObject progresso = new JsonObject();
            progresso.addProperty("progress", progresso(u));
            progresso.add("verified", u.get("verifiedEmail"));
            return sucesso(progresso);
        });
        usuarios("POST", "/user/([^/]+)/resend-confirmation-mail", call -> {
            JsonObject u = Dados.procurar(lista("usuarios"), "id", call.groups.get(0));
            if (u == null) {
                return erro(404, "Usuário não encontrado");
            }
            u.addProperty("confirmacaoReenviada", agora(DATA_DOCUMENTO));
            return sucesso(texto(u, "email"));
        });
        usuarios("GET", "/user/([^/]+)/is-active", call -> {
            JsonObject u = Dados.procurar(lista("usuarios"), "id", call.groups.get(0));
            return u != null && u.get("ativo").getAsBoolean() ? sucesso(null) : erro(403, "Usuário inativo");
        });
        usuarios("GET", "/user/([^/]+)/image", call -> imagem("usuario-" + call.groups.get(0), false));
        usuarios("POST", "/push/register", call -> {
            JsonObject pedido = call.json();
            removerPush("device", texto(pedido.getAsJsonObject("device"), "id"), texto(pedido, "domain"));
            pedido.addProperty("deviceId", texto(pedido.getAsJsonObject("device"), "id"));
            lista("push").add(pedido);
            return sucesso(null);
        });
        usuarios("DELETE", "/push/unregister", call -> {
            JsonObject pedido = call.json();
            return removerPush("device", texto(pedido, "deviceID"), texto(pedido, "domain"))
                    ? sucesso(null) : erro(404, "Dispositivo não registrado");
        });
        usuarios("DELETE", "/push/unregister/([^/]+)", call -> removerPush("token", call.groups.get(0), null)
                ? sucesso(null) : erro(404, "Token não registrado"));
    }

    private static void usuarios(String method, String path, Handler handler) {
        StubServer.route(USUARIOS, method, U + path, autorizado(TOKENS_USUARIOS, handler));
    }

    private static Reply registrarDominio(JsonObject pedido) {
        String documento = digitos(texto(pedido, "documentNumber"));
        if (!BaseUnicaRoutes.cpfValido(documento)) {
            return erro(400, "CPF inválido");
        }
        JsonObject u = null;
        for (JsonElement e : lista("usuarios")) {
            JsonObject o = e.getAsJsonObject();
            if (documento.equals(texto(o, "documentNumber")) && texto(pedido, "domain").equals(texto(o, "domain"))) {
                u = o;
            }
        }
        if (u == null) {
            u = novoUsuario(documento);
            u.addProperty("domain", texto(pedido, "domain"));
            u.addProperty("verifiedEmail", true);
        }
        copiarPerfil(pedido, u);
        return sucesso(publico(u));
    }

    private static Reply registrar(Call call) throws Exception {
        Map<String, byte[]> partes = multipart(call);
        JsonObject pedido = new JsonParser().parse(texto(partes, "user")).getAsJsonObject();
        String documento = digitos(texto(pedido, "documentNumber"));
        if (!BaseUnicaRoutes.cpfValido(documento) || texto(pedido, "email") == null) {
            return erro(400, "CPF ou e-mail inválido");
        } else if (Dados.procurar(lista("usuarios"), "documentNumber", documento) != null
                || Dados.procurar(lista("usuarios"), "email", texto(pedido, "email")) != null) {
            return erro(409, "CPF ou e-mail já cadastrado");
        }
        JsonObject u = novoUsuario(documento);
        u.addProperty("domain", texto(pedido, "domain"));
        u.addProperty("password", texto(pedido, "password"));
        u.addProperty("verifiedEmail", false);
        copiarPerfil(pedido, u);
        guardarImagem("usuario-" + texto(u, "id"), partes.get("image"));
        return sucesso(publico(u));
    }

    private static Reply atualizar(Call call) throws Exception {
        Map<String, byte[]> partes = multipart(call);
        JsonObject pedido = new JsonParser().parse(texto(partes, "user")).getAsJsonObject();
        JsonObject u = Dados.procurar(lista("usuarios"), "id", texto(pedido, "id"));
        if (u == null) {
            return erro(404, "Usuário não encontrado");
        }
        copiarPerfil(pedido, u);
        guardarImagem("usuario-" + texto(u, "id"), partes.get("image"));
        return sucesso(publico(u));
    }

    private static JsonObject novoUsuario(String documento) {
        JsonObject u = new JsonObject();
        u.addProperty("id", "u" + (lista("usuarios").size() + 1));
        u.addProperty("documentNumber", documento);
        u.addProperty("documentStatus", "regular");
        u.addProperty("token", "tok-" + UUID.randomUUID());
        u.addProperty("ativo", true);
        lista("usuarios").add(u);
        return u;
    }

    /** Copies the profile fields the request carries (a missing field keeps its value). */
    private static void copiarPerfil(JsonObject de, JsonObject para) {
        for (String campo : new String[]{"name", "email", "otherDocument", "birthDate", "gender", "maritalStatus", "phone",
                "address", "occupation"}) {
            if (de.has(campo) && !de.get(campo).isJsonNull()) {
                para.add(campo, de.get(campo).deepCopy());
            }
        }
        para.addProperty("updatedDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date()));
    }

    /** A user as the service shows it: no password or internal fields, with its profile progress. */
    private static JsonObject publico(JsonObject u) {
        JsonObject p = u.deepCopy();
        for (String campo : new String[]{"password", "domain", "ativo", "facebookID", "recuperacaoSolicitada", "confirmacaoReenviada"}) {
            p.remove(campo);
        }
        p.addProperty("progress", progresso(u));
        return p;
    }

    /** Share (0-100) of the profile fields filled in. */
    private static int progresso(JsonObject u) {
        String[] campos = {"name", "documentNumber", "email", "birthDate", "gender", "maritalStatus", "phone", "occupation"};
        String[] endereco = {"zipCode", "street", "number", "neighborhood", "city", "state"};
        int preenchidos = 0;
        for (String campo : campos) {
            preenchidos += preenchido(u, campo) ? 1 : 0;
        }
        JsonObject a = u.has("address") && u.get("address").isJsonObject() ? u.getAsJsonObject("address") : new JsonObject();
        for (String campo : endereco) {
            preenchidos += preenchido(a, campo) ? 1 : 0;
        }
        return preenchidos * 100 / (campos.length + endereco.length);
    }

    /** By e-mail or by CPF (punctuation ignored). */
    private static JsonObject procurarPorLogin(String login) {
        if (login == null) {
            return null;
        }
        JsonObject u = Dados.procurar(lista("usuarios"), "email", login.trim());
        return u != null ? u : Dados.procurar(lista("usuarios"), "documentNumber", digitos(login));
    }

    private static boolean removerPush(String campo, String valor, String dominio) {
        boolean removido = false;
        for (int i = lista("push").size() - 1; i >= 0; i--) {
            JsonObject p = lista("push").get(i).getAsJsonObject();
            String chave = "device".equals(campo) ? texto(p, "deviceId") : texto(p, "token");
            if (valor != null && valor.equals(chave) && (dominio == null || dominio.equals(texto(p, "domain")))) {
                lista("push").remove(i);
                removido = true;
            }
        }
        return removido;
    }

    // ---------------------------------------------------------------- campaign host

    private static void registerCampanhas() {
        StubServer.route(CAMPANHAS, "GET", C + "/oauth/token", call -> {
            if (!cliente(call, secao().getAsJsonArray("apps"))) {
                return erro(401, "Chave ou segredo do aplicativo inválidos");
            }
            return Reply.json(token(TOKENS_CAMPANHAS));
        });
        campanhas("GET", "/campaign", AntecipadoRoutes::listarCampanhas);
        campanhas("POST", "/antecipado/campaign", call -> {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : lista("participacoes")) {
                if (e.getAsJsonObject().get("ownerKey").getAsString().equals(call.form().get("ownerKey"))) {
                    ids.add(e.getAsJsonObject().get("campanha").getAsString());
                }
            }
            return Reply.json(ids);
        });
        campanhas("POST", "/antecipado/can-participate-campaign", call -> {
            Map<String, String> f = call.form();
            JsonObject c = campanha(f.get("id"));
            if (c == null) {
                return erro(404, "Campaign not found");
            }
            String motivo = encerrada(c) ? "Expired campaign" : null;
            if (motivo == null && c.has("onlyAgeOfMajority") && c.get("onlyAgeOfMajority").getAsBoolean()
                    && idade(f.get("dateOfBirth")) < 18) {
                motivo = "User must be of age of majority to join this campaign";
            } else if (motivo == null && c.has("estado") && !c.get("estado").getAsString().equalsIgnoreCase(f.get("state"))) {
                motivo = "User must be from state \"" + c.get("estado").getAsString() + "\" to join this campaign";
            }
            return Reply.json(resultado(motivo == null, motivo == null ? "OK" : motivo));
        });
        campanhas("POST", "/antecipado/set-campaign", call -> {
            Map<String, String> f = call.form();
            JsonObject c = campanha(f.get("id"));
            if (c == null || encerrada(c)) {
                return Reply.json(resultado(false, c == null ? "Campaign not found" : "Expired campaign"));
            }
            if (!participa(f.get("ownerKey"), c)) {
                JsonObject p = new JsonObject();
                p.addProperty("campanha", c.get("id").getAsInt());
                p.addProperty("ownerKey", f.get("ownerKey"));
                lista("participacoes").add(p);
            }
            return Reply.json(resultado(true, "Participação confirmada"));
        });
        campanhas("GET", "/document", call -> {
            int limite = Integer.parseInt(call.query.getOrDefault("limit", "50"));
            List<JsonObject> docs = new ArrayList<>();
            for (JsonElement e : lista("documentos")) {
                JsonObject d = e.getAsJsonObject();
                if (texto(d, "ownerKey").equals(call.query.get("ownerKey"))
                        && d.get("campaign").getAsString().equals(call.query.get("campaign"))) {
                    docs.add(0, d);
                }
            }
            return Reply.json(docs.subList(0, Math.min(limite, docs.size())));
        });
        campanhas("GET", "/document/image/([^/]+)", call -> imagem(call.groups.get(0), "1".equals(call.query.get("thumb"))));
        campanhas("POST", "/document/send-list", AntecipadoRoutes::receberDocumento);
    }

    private static void campanhas(String method, String path, Handler handler) {
        StubServer.route(CAMPANHAS, method, C + path, autorizado(TOKENS_CAMPANHAS, handler));
    }

    /** filter all|ended|active, showTest, order endDate|distance (from latitude/longitude), sort. */
    private static Reply listarCampanhas(Call call) throws ParseException {
        String filtro = call.query.getOrDefault("filter", "active");
        boolean testes = "true".equals(call.query.get("showTest"));
        String lat = call.query.get("latitude");
        String lon = call.query.get("longitude");
        List<JsonObject> resultado = new ArrayList<>();
        for (JsonElement e : lista("campanhas")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            boolean encerrada = encerrada(c);
            boolean iniciada = !data(texto(c, "startDate")).after(new Date());
            if (c.has("teste") && c.get("teste").getAsBoolean() && !testes
                    || "active".equals(filtro) && (encerrada || !iniciada) || "ended".equals(filtro) && !encerrada) {
                continue;
            }
            c.addProperty("ended", encerrada);
            JsonObject parceiro = c.getAsJsonObject("partner");
            if (lat != null && lon != null && parceiro != null && parceiro.has("latitude")) {
                c.addProperty("distance", distanciaKm(Double.parseDouble(lat), Double.parseDouble(lon),
                        parceiro.get("latitude").getAsDouble(), parceiro.get("longitude").getAsDouble()));
            }
            resultado.add(c);
        }
        Comparator<JsonObject> ordem = "distance".equals(call.query.get("order"))
                ? Comparator.comparingDouble(c -> c.has("distance") ? c.get("distance").getAsDouble() : Double.MAX_VALUE)
                : Comparator.comparing(c -> texto(c, "endDate"));
        resultado.sort("DESC".equalsIgnoreCase(call.query.get("sort")) ? ordem.reversed() : ordem);
        return Reply.json(resultado);
    }

    /**
     * One document of a participant: its type must be one the campaign takes. An electronic
     * invoice whose key BaseUnica knows is verified at once; an issuer CNPJ with wrong check
     * digits makes it invalid; the rest wait in processing.
     */
    private static Reply receberDocumento(Call call) throws Exception {
        Map<String, byte[]> p = multipart(call);
        JsonObject c = campanha(texto(p, "campaign"));
        String dono = texto(p, "ownerKey");
        String tipo = texto(p, "documents[0][tipo]");
        if (c == null || encerrada(c)) {
            return erro(400, "Campanha encerrada ou inexistente");
        } else if (!participa(dono, c)) {
            return erro(403, "Usuário não participa desta campanha");
        } else if (tipo == null || !c.getAsJsonArray("inputTypes").toString().contains("\"" + tipo + "\"") || p.get("file[]") == null) {
            return erro(400, "Tipo de documento não aceito nesta campanha");
        }
        String chave = texto(p, "documents[0][nfeChave]");
        String cnpj = digitos(texto(p, "documents[0][dados][emitenteCnpj]"));
        int status = 2;
        String mensagem = "Nota recebida, em processamento";
        if (!cnpj.isEmpty() && !BaseUnicaRoutes.cnpjValido(cnpj)) {
            status = 1;
            mensagem = "CNPJ do emitente inválido";
        } else if (chave != null && BaseUnicaRoutes.notaConhecida(chave)) {
            status = 4;
            mensagem = "Nota verificada";
        }
        String id = "doc" + (lista("documentos").size() + 1);
        guardarImagem(id, p.get("file[]"));

        JsonObject nota = new JsonObject();
        nota.addProperty("emitenterazaosocial", texto(p, "documents[0][dados][emitenteRazaoSocial]"));
        nota.addProperty("emitentecnpj", cnpj.isEmpty() ? null : cnpj);
        nota.addProperty("emitenteverificado", status == 4);
        nota.addProperty("data", texto(p, "documents[0][dados][dataNota]"));
        nota.addProperty("numero", texto(p, "documents[0][dados][numero]"));
        String valor = texto(p, "documents[0][dados][valor]");
        nota.addProperty("valor", valor == null ? 0 : Double.parseDouble(valor));
        nota.addProperty("datainclusao", agora(DATA_DOCUMENTO));
        JsonObject imagens = new JsonObject();
        imagens.addProperty("id", id);
        JsonObject dados = new JsonObject();
        dados.addProperty("id", id);
        dados.addProperty("pessoa", dono);
        dados.add("notafiscal", nota);
        dados.add("imagens", imagens);

        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("verificaId", "v" + id);
        d.addProperty("ownerKey", dono);
        d.addProperty("campaign", c.get("id").getAsInt());
        d.addProperty("documentType", tipo);
        d.addProperty("documentStatus", STATUS_DOCUMENTO[status]);
        d.addProperty("documentStatusCode", status);
        d.addProperty("documentStatusMessage", mensagem);
        d.addProperty("nfeChave", chave);
        d.addProperty("arquivo", texto(p, "documents[0][arquivo]"));
        d.addProperty("created", agora(DATA_DOCUMENTO));
        d.addProperty("updated", agora(DATA_DOCUMENTO));
        d.addProperty("applicationSource", "sdk");
        d.add("documentdata", dados);
        lista("documentos").add(d);

        JsonObject resposta = resultado(true, mensagem);
        resposta.addProperty("id", id);
        resposta.addProperty("filename", texto(p, "documents[0][arquivo]"));
        resposta.addProperty("status", status);
        resposta.addProperty("statusMessage", mensagem);
        resposta.addProperty("protocol", lista("documentos").size());
        resposta.addProperty("sequence", 1);
        JsonArray lista = new JsonArray();
        lista.add(resposta);
        return Reply.json(lista);
    }

    private static JsonObject campanha(String id) {
        return id == null ? null : Dados.procurar(lista("campanhas"), "id", id);
    }

    private static boolean participa(String dono, JsonObject campanha) {
        for (JsonElement e : lista("participacoes")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("ownerKey").getAsString().equals(dono) && p.get("campanha").getAsInt() == campanha.get("id").getAsInt()) {
                return true;
            }
        }
        return false;
    }

    private static boolean encerrada(JsonObject campanha) throws ParseException {
        return data(texto(campanha, "endDate")).before(new Date());
    }

    /** Whole years since a birth date (yyyy-MM-dd or dd/MM/yyyy); -1 when there is none. */
    private static int idade(String nascimento) throws ParseException {
        if (nascimento == null || nascimento.isEmpty()) {
            return -1;
        }
        Calendar n = Calendar.getInstance();
        n.setTime(new SimpleDateFormat(nascimento.contains("/") ? "dd/MM/yyyy" : "yyyy-MM-dd", Locale.US).parse(nascimento));
        Calendar hoje = Calendar.getInstance();
        int anos = hoje.get(Calendar.YEAR) - n.get(Calendar.YEAR);
        return hoje.get(Calendar.DAY_OF_YEAR) < n.get(Calendar.DAY_OF_YEAR) ? anos - 1 : anos;
    }

    private static double distanciaKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
    }

    private static JsonObject resultado(boolean sucesso, String mensagem) {
        JsonObject r = new JsonObject();
        r.addProperty("error", !sucesso);
        r.addProperty("success", sucesso);
        r.addProperty("message", mensagem);
        return r;
    }

    // ---------------------------------------------------------------- shared

    private static JsonObject secao() {
        return Dados.get().objeto("antecipado");
    }

    private static JsonArray lista(String nome) {
        return secao().getAsJsonArray(nome);
    }

    /** Whether the Basic credentials of the call are one of the given {id, segredo} clients. */
    static boolean cliente(Call call, JsonArray clientes) {
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return false;
        }
        String[] par = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        for (JsonElement e : clientes) {
            JsonObject c = e.getAsJsonObject();
            if (par.length == 2 && texto(c, "id").equals(par[0]) && texto(c, "segredo").equals(par[1])) {
                return true;
            }
        }
        return false;
    }

    /** Issues a token good for an hour: {access_token, expires_in}. */
    static JsonObject token(Map<String, Long> tokens) {
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.put(token, System.currentTimeMillis() + 3600_000L);
        }
        JsonObject t = new JsonObject();
        t.addProperty("access_token", token);
        t.addProperty("expires_in", 3600);
        return t;
    }

    static boolean tokenValido(Map<String, Long> tokens, String token) {
        synchronized (tokens) {
            Long validade = token == null ? null : tokens.get(token);
            return validade != null && validade > System.currentTimeMillis();
        }
    }

    private static Handler autorizado(Map<String, Long> tokens, Handler handler) {
        return call -> {
            String auth = call.header("Authorization");
            return auth != null && auth.startsWith("Bearer ") && tokenValido(tokens, auth.substring(7).trim())
                    ? handler.handle(call) : erro(401, "Token de acesso inválido ou expirado");
        };
    }

    private static Reply sucesso(Object data) {
        return Reply.json(envelope("success", 200, "OK", data));
    }

    /** Error envelope both hosts use: {status:"error", code, message} plus {error, success}. */
    private static Reply erro(int code, String message) {
        JsonObject e = envelope("error", code, message, null);
        e.addProperty("error", true);
        e.addProperty("success", false);
        return Reply.status(code, e);
    }

    private static JsonObject envelope(String status, int code, String message, Object data) {
        JsonObject e = new JsonObject();
        e.addProperty("status", status);
        e.addProperty("code", code);
        e.addProperty("message", message);
        if (data != null) {
            e.add("data", StubServer.GSON.toJsonTree(data));
        }
        return e;
    }

    private static void guardarImagem(String id, byte[] imagem) {
        if (imagem != null && imagem.length > 0) {
            secao().getAsJsonObject("imagens").addProperty(id, Base64.getEncoder().encodeToString(imagem));
        }
    }

    /** A stored image; a thumbnail is the image reduced to at most 160 px a side, as JPEG. */
    private static Reply imagem(String id, boolean miniatura) throws Exception {
        JsonObject imagens = secao().getAsJsonObject("imagens");
        if (!imagens.has(id)) {
            return erro(404, "Imagem não encontrada");
        }
        byte[] bytes = Base64.getDecoder().decode(imagens.get(id).getAsString());
        BufferedImage original = miniatura ? ImageIO.read(new ByteArrayInputStream(bytes)) : null;
        if (original != null) {
            double f = Math.min(1.0, 160.0 / Math.max(original.getWidth(), original.getHeight()));
            int w = Math.max(1, (int) (original.getWidth() * f));
            int h = Math.max(1, (int) (original.getHeight() * f));
            BufferedImage menor = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            menor.getGraphics().drawImage(original.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(menor, "jpg", out);
            bytes = out.toByteArray();
        }
        return new Reply(200, bytes, "image/jpeg");
    }

    /** Parts of a multipart/form-data body by name (bytes as sent). */
    static Map<String, byte[]> multipart(Call call) {
        Map<String, byte[]> partes = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(call.header("Content-Type")));
        if (!b.find()) {
            return partes;
        }
        String corpo = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String parte : corpo.split(Pattern.quote("--" + b.group(1)))) {
            int fim = parte.indexOf("\r\n\r\n");
            Matcher nome = Pattern.compile("name=\"([^\"]*)\"").matcher(parte);
            if (fim < 0 || !nome.find() || nome.start() > fim) {
                continue;
            }
            String conteudo = parte.substring(fim + 4);
            conteudo = conteudo.endsWith("\r\n") ? conteudo.substring(0, conteudo.length() - 2) : conteudo;
            partes.put(nome.group(1), conteudo.getBytes(StandardCharsets.ISO_8859_1));
        }
        return partes;
    }

    private static String texto(Map<String, byte[]> partes, String nome) {
        byte[] valor = partes.get(nome);
        return valor == null ? null : new String(valor, StandardCharsets.UTF_8);
    }

    static String texto(JsonObject o, String campo) {
        return o == null || !o.has(campo) || o.get(campo).isJsonNull() ? null : o.get(campo).getAsString();
    }

    private static boolean preenchido(JsonObject o, String campo) {
        String valor = texto(o, campo);
        return valor != null && !valor.trim().isEmpty();
    }

    static String digitos(String valor) {
        return valor == null ? "" : valor.replaceAll("\\D+", "");
    }

    private static Date data(String texto) throws ParseException {
        return new SimpleDateFormat(DATA_CAMPANHA, Locale.US).parse(texto);
    }

    private static String agora(String padrao) {
        return new SimpleDateFormat(padrao, Locale.US).format(new Date());
    }
}
