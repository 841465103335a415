package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Call;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Reply;

/**
 * Routes of BaseUnica (service.example/api), the document-check service, with its state in the
 * "baseunica" section of Dados: OAuth by Basic credentials, then CPF, CNPJ, NF-e and NFC-e checks
 * and the address search by CEP or street. The query of a check comes in the URL path as the
 * URL-safe Base64 of its text ("document=...&birthdate=dd/MM/yyyy", or the NFC-e URL); every
 * call carries the token as the "token" parameter. Replies are {data, message}.
 */
final class BaseUnicaRoutes {

    static final String HOST = "service.example";
    private static final String API = "/api";
    private static final Map<String, Long> TOKENS = new HashMap<>();

    private BaseUnicaRoutes() {
    }

    static void register() {
        StubServer.route(HOST, "GET", API + "/oauth/token", call -> AntecipadoRoutes.cliente(call, lista("clientes"))
                ? Reply.json(AntecipadoRoutes.token(TOKENS)) : resposta(401, null, "Credenciais inválidas"));
        rota("GET", "/cpf/([A-Za-z0-9_-]+)", (call, q) -> {
            String cpf = q.get("document");
            JsonObject p = cpfValido(cpf) ? Dados.procurar(lista("pessoas"), "document", cpf) : null;
            if (!cpfValido(cpf)) {
                return resposta(400, null, "CPF inválido");
            } else if (p == null || !p.get("birthdate").getAsString().equals(q.get("birthdate"))) {
                return resposta(404, null, "CPF não encontrado para esta data de nascimento");
            }
            return resposta(200, p, "OK");
        });
        rota("GET", "/cnpj/([A-Za-z0-9_-]+)", (call, q) -> {
            String cnpj = q.get("document");
            JsonObject e = cnpjValido(cnpj) ? Dados.procurar(lista("empresas"), "cnpj", cnpj) : null;
            return !cnpjValido(cnpj) ? resposta(400, null, "CNPJ inválido")
                    : e == null ? resposta(404, null, "CNPJ não encontrado") : resposta(200, e, "OK");
        });
        rota("GET", "/nfe/([A-Za-z0-9_-]+)", (call, q) -> {
            String chave = q.get("document");
            JsonObject nota = chaveValida(chave, "55") ? Dados.procurar(lista("nfe"), "chave", chave) : null;
            if (!chaveValida(chave, "55")) {
                return resposta(400, null, "Chave de NF-e inválida");
            } else if (nota == null) {
                return resposta(404, null, "NF-e não encontrada");
            }
            JsonObject emitente = new JsonObject();
            emitente.addProperty("CNPJ", chave.substring(6, 20));
            emitente.addProperty("NomeRazaoSocial", razaoSocial(chave.substring(6, 20)));
            JsonObject dados = new JsonObject();
            dados.addProperty("DatadeEmissao", nota.get("emissao").getAsString());
            dados.addProperty("Numero", String.valueOf(Long.parseLong(chave.substring(25, 34))));
            dados.addProperty("ValornTotalndanNotanFiscalnn", nota.get("valor").getAsString());
            JsonObject data = new JsonObject();
            data.add("DadosdoEmitente", emitente);
            data.add("DadosdaNFe", dados);
            return resposta(200, data, "OK");
        });
        rota("POST", "/nfce/([A-Za-z0-9_-]+)", (call, q) -> {
            Matcher m = Pattern.compile("(?<!\\d)\\d{44}(?!\\d)").matcher(q.get(""));
            String chave = m.find() ? m.group() : null;
            JsonObject nota = chaveValida(chave, "65") ? Dados.procurar(lista("nfce"), "chave", chave) : null;
            if (!chaveValida(chave, "65")) {
                return resposta(400, null, "URL de NFC-e inválida");
            } else if (nota == null) {
                return resposta(404, null, "NFC-e não encontrada");
            }
            JsonObject detalhe = new JsonObject();
            detalhe.addProperty("created", nota.get("emissao").getAsString());
            detalhe.addProperty("number", String.valueOf(Long.parseLong(chave.substring(25, 34))));
            JsonObject emissor = new JsonObject();
            emissor.addProperty("cnpj", chave.substring(6, 20));
            emissor.addProperty("name", razaoSocial(chave.substring(6, 20)));
            JsonObject data = new JsonObject();
            data.add("nfce_detail", detalhe);
            data.add("emissor", emissor);
            data.addProperty("total", nota.get("total").getAsString());
            return resposta(200, data, "OK");
        });
        StubServer.route(HOST, "POST", API + "/cep/", autorizado(call -> {
            String busca = call.form().get("search");
            JsonObject data = new JsonObject();
            data.addProperty("search", busca);
            int n = 0;
            for (JsonElement e : lista("ceps")) {
                JsonObject cep = e.getAsJsonObject();
                if (AntecipadoRoutes.digitos(busca).equals(cep.get("zipcode").getAsString())
                        || busca.trim().length() >= 3 && semAcento(cep.get("fullstreetname").getAsString()).contains(semAcento(busca.trim()))) {
                    data.add(String.valueOf(n++), cep);
                }
            }
            return resposta(200, data, n == 0 ? "Nenhum endereço encontrado" : "OK");
        }));
    }

    /** A check whose query is decoded from the path: "a=1&b=2" as a map, the whole text under "". */
    private interface Consulta {
        Reply handle(Call call, Map<String, String> query) throws Exception;
    }

    private static void rota(String method, String path, Consulta consulta) {
        StubServer.route(HOST, method, API + path, autorizado(call -> {
            String texto = new String(Base64.getUrlDecoder().decode(call.groups.get(0)), StandardCharsets.UTF_8);
            Map<String, String> query = new HashMap<>(StubServer.form(texto.contains("://") ? "" : texto));
            query.put("", texto);
            return consulta.handle(call, query);
        }));
    }

    private static Handler autorizado(Handler handler) {
        return call -> {
            String token = call.query.containsKey("token") ? call.query.get("token") : call.form().get("token");
            return AntecipadoRoutes.tokenValido(TOKENS, token) ? handler.handle(call) : resposta(401, null, "Token inválido ou expirado");
        };
    }

    private static Reply resposta(int status, JsonObject data, String message) {
        JsonObject r = new JsonObject();
        r.add("data", data == null ? new JsonObject() : data);
        r.addProperty("message", message);
        return Reply.status(status, r);
    }

    private static JsonArray lista(String nome) {
        return Dados.get().objeto("baseunica").getAsJsonArray(nome);
    }

    private static String razaoSocial(String cnpj) {
        JsonObject e = Dados.procurar(lista("empresas"), "cnpj", cnpj);
        return e == null ? null : e.get("name").getAsString();
    }

    private static String semAcento(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}+", "").toLowerCase();
    }

    /** Whether the campaign host can take an electronic invoice (NF-e key or NFC-e URL) as known. */
    static boolean notaConhecida(String chaveOuUrl) {
        Matcher m = Pattern.compile("(?<!\\d)\\d{44}(?!\\d)").matcher(chaveOuUrl);
        return m.find() && (Dados.procurar(lista("nfe"), "chave", m.group()) != null
                || Dados.procurar(lista("nfce"), "chave", m.group()) != null);
    }

    static boolean cpfValido(String cpf) {
        return digitosValidos(cpf, 11, 2, 11);
    }

    static boolean cnpjValido(String cnpj) {
        return digitosValidos(cnpj, 14, 2, 9);
    }

    /** A 44-digit access key of the given model (55 NF-e, 65 NFC-e) with its check digit right. */
    private static boolean chaveValida(String chave, String modelo) {
        return digitosValidos(chave, 44, 1, 9) && chave.substring(20, 22).equals(modelo);
    }

    /**
     * Mod-11 check digits (weights 2.. from the right, back to 2 after pesoMaximo; remainder 0 or 1
     * gives 0), as CPF, CNPJ and invoice keys use them.
     */
    private static boolean digitosValidos(String valor, int tamanho, int verificadores, int pesoMaximo) {
        if (valor == null || !valor.matches("\\d{" + tamanho + "}") || valor.matches("(\\d)\\1*")) {
            return false;
        }
        for (int n = tamanho - verificadores; n < tamanho; n++) {
            int soma = 0;
            int peso = 2;
            for (int i = n - 1; i >= 0; i--) {
                soma += (valor.charAt(i) - '0') * peso;
                peso = peso == pesoMaximo ? 2 : peso + 1;
            }
            int resto = soma % 11;
            if ((resto < 2 ? 0 : 11 - resto) != valor.charAt(n) - '0') {
                return false;
            }
        }
        return true;
    }
}
