package stubserver;

import static stubserver.MallRoutes.CPF_UNICO;
import static stubserver.MallRoutes.DATA_BEAN;
import static stubserver.MallRoutes.ERROR;
import static stubserver.MallRoutes.OK;
import static stubserver.MallRoutes.dados;
import static stubserver.MallRoutes.logoff;
import static stubserver.MallRoutes.ok;
import static stubserver.MallRoutes.resposta;
import static stubserver.MallRoutes.texto;
import static stubserver.MallRoutes.usuario;
import static stubserver.MallRoutes.usuarioPorCpf;
import static stubserver.MallRoutes.vazio;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * POST /app/mobile/services: accounts (sign-in, social sign-in and its switch, registration,
 * profile, password, photo, alerts, receipt-campaign token), messages, app version and search.
 */
final class Contas {

    /** Profile fields the "perfil" operation may change. */
    private static final List<String> EDITAVEIS = Arrays.asList("nome", "sobrenome", "telefone", "sexo", "cep", "dtNascimento",
            "aceiteEmail", "aceitaSms", "token");
    /** Request fields that are not kept on a new account. */
    private static final List<String> TRANSITORIOS = Arrays.asList("plataforma", "shopping", "deviceId", "codigoAutenticador");

    private Contas() {
    }

    static Map<String, MallRoutes.Operacao> operacoes() {
        Map<String, MallRoutes.Operacao> ops = new HashMap<>();
        ops.put("login", Contas::login);
        ops.put("loginSocial", Contas::loginSocial);
        ops.put("register", Contas::cadastrar);
        ops.put("validateEmail", p -> usuario(texto(p, "email")) != null ? resposta(ERROR, "Este e-mail já está cadastrado.") : ok());
        ops.put("perfil", Contas::perfil);
        ops.put("forgotPass", Contas::esqueciSenha);
        ops.put("alterPass", Contas::alterarSenha);
        ops.put("photo", Contas::salvarFoto);
        ops.put("photoDown", Contas::buscarFoto);
        ops.put("configAlert", Contas::configurarAlertas);
        ops.put("buscaAlert", Contas::buscarAlertas);
        ops.put("registerTokenSDK", Contas::registrarToken);
        ops.put("findTokenSDK", Contas::buscarToken);
        ops.put("confirmAlterLogin", Contas::confirmarAlteracao);
        ops.put("alterLoginSocial", p -> alterarLogin(p, texto(p, "idRedeSocial")));
        ops.put("alterLoginPaypal", p -> alterarLogin(p, "6"));
        ops.put("loginPaypal", Estacionamento::linkLoginPaypal);
        ops.put("requestMessage", Contas::mensagens);
        ops.put("confirmReadMessage", Contas::confirmarLeitura);
        ops.put("getVersionApp", Contas::versao);
        ops.put("registerDevice", Carga::registrarDispositivo);
        ops.put("buscaCms", Conteudos::buscaCms);
        return ops;
    }

    static JsonObject perfilDe(JsonObject usuario) {
        JsonObject perfil = usuario.deepCopy();
        perfil.remove("senha");
        perfil.remove("alertas");
        perfil.remove("autRedeSocial");
        perfil.entrySet().removeIf(campo -> campo.getValue().isJsonNull());
        perfil.addProperty("shopping", texto(dados().objeto("shopping"), "id"));
        return perfil;
    }

    private static JsonObject autenticado(JsonObject usuario) {
        JsonObject r = ok();
        r.add("Perfil", perfilDe(usuario));
        return r;
    }

    private static String digitos(String s) {
        return s == null ? null : s.replaceAll("\\D", "");
    }

    private static JsonObject login(JsonObject p) {
        JsonObject u = usuario(texto(p, "email"));
        if (u == null || vazio(texto(u, "senha")) || !texto(u, "senha").equals(texto(p, "senha"))) {
            return resposta(ERROR, "E-mail ou senha inválidos.");
        }
        if (!vazio(texto(p, "token"))) {
            u.addProperty("token", texto(p, "token"));
        }
        return autenticado(u);
    }

    private static JsonObject loginSocial(JsonObject p) {
        String rede = texto(p, "idRedeSocial");
        if (vazio(rede)) {
            return resposta(ERROR, "Rede social não informada.");
        }
        JsonObject u = usuario(texto(p, "email"));
        if (u != null && rede.equals(texto(u, "idRedeSocial"))) {
            for (String campo : new String[] {"autRedeSocial", "token", "foto"}) {
                if (!vazio(texto(p, campo))) {
                    u.addProperty(campo, texto(p, campo));
                }
            }
            return autenticado(u);
        }
        JsonObject dono = usuarioPorCpf(texto(p, "cpf"));
        if (dono != null) {
            // the CPF belongs to an account that signs in another way: the app offers to switch it
            JsonObject r = resposta(CPF_UNICO, "Este CPF já está cadastrado com outro acesso.");
            r.addProperty("emailPrimario", texto(dono, "email"));
            return r;
        }
        if (u != null) {
            return resposta(ERROR, "Este e-mail já está cadastrado. Entre com e-mail e senha.");
        }
        if (vazio(texto(p, "email")) || vazio(digitos(texto(p, "cpf")))) {
            return resposta(ERROR, "Informe e-mail e CPF.");
        }
        return autenticado(criar(p));
    }

    private static JsonObject cadastrar(JsonObject p) {
        if (vazio(texto(p, "email")) || vazio(texto(p, "nome")) || vazio(texto(p, "senha"))) {
            return resposta(ERROR, "Preencha nome, e-mail e senha.");
        }
        if (texto(p, "senha").length() < 6) {
            return resposta(ERROR, "A senha deve ter ao menos 6 caracteres.");
        }
        if (usuario(texto(p, "email")) != null) {
            return resposta(ERROR, "Este e-mail já está cadastrado.");
        }
        if (usuarioPorCpf(texto(p, "cpf")) != null) {
            return resposta(ERROR, "Este CPF já está cadastrado.");
        }
        criar(p);
        return ok();
    }

    static JsonObject criar(JsonObject p) {
        JsonObject u = p.deepCopy();
        for (String campo : TRANSITORIOS) {
            u.remove(campo);
        }
        long id = 0;
        for (JsonElement e : dados().lista("usuarios")) {
            id = Math.max(id, e.getAsJsonObject().get("idUser").getAsLong());
        }
        u.addProperty("idUser", id + 1);
        u.addProperty("email", texto(p, "email").trim());
        u.addProperty("cpf", vazio(texto(p, "cpf")) ? "" : digitos(texto(p, "cpf")));
        u.addProperty("aceitePaypal", "0");
        u.addProperty("tokenSDK", "");
        dados().lista("usuarios").add(u);
        return u;
    }

    private static JsonObject perfil(JsonObject p) {
        JsonObject u = usuario(texto(p, "email"));
        if (u == null) {
            return logoff();
        }
        String cpf = digitos(texto(p, "cpf"));
        if (!vazio(cpf)) {
            JsonObject dono = usuarioPorCpf(cpf);
            if (dono != null && dono != u) {
                return resposta(ERROR, "Este CPF já está cadastrado em outra conta.");
            }
            u.addProperty("cpf", cpf);
        }
        for (String campo : EDITAVEIS) {
            if (p.has(campo) && !p.get(campo).isJsonNull()) {
                u.add(campo, p.get(campo));
            }
        }
        return ok();
    }

    private static JsonObject esqueciSenha(JsonObject p) {
        JsonObject u = usuario(texto(p, "email"));
        if (u == null) {
            u = usuarioPorCpf(texto(p, "cpf"));
        }
        if (u == null) {
            return resposta(ERROR, "Não encontramos um cadastro com esses dados.");
        }
        if (vazio(texto(u, "senha"))) {
            return resposta(ERROR, "Este cadastro entra pela rede social, sem senha.");
        }
        MallRoutes.enviarEmail(texto(u, "email"), "Recuperação de senha", "Use o link enviado para criar uma nova senha.");
        return resposta(OK, "Enviamos as instruções para o seu e-mail.");
    }

    private static JsonObject alterarSenha(JsonObject p) {
        JsonObject u = usuario(texto(p, "email"));
        if (u == null) {
            return logoff();
        }
        if (vazio(texto(u, "senha")) || !texto(u, "senha").equals(texto(p, "senhaAtual"))) {
            return resposta(ERROR, "A senha atual não confere.");
        }
        String nova = texto(p, "senhaNova");
        if (nova == null || nova.length() < 6) {
            return resposta(ERROR, "A nova senha deve ter ao menos 6 caracteres.");
        }
        u.addProperty("senha", nova);
        return ok();
    }

    private static JsonObject salvarFoto(JsonObject p) {
        JsonObject u = usuario(texto(p, "email"));
        if (u == null) {
            return logoff();
        }
        u.addProperty("foto", texto(p, "foto"));
        return ok();
    }

    private static JsonObject buscarFoto(JsonObject p) {
        JsonObject u = usuario(texto(p, "email"));
        if (u == null) {
            return logoff();
        }
        JsonObject r = ok();
        r.addProperty("foto", texto(u, "foto"));
        return r;
    }

    private static JsonObject configurarAlertas(JsonObject p) {
        JsonObject u = usuario(texto(p, "email"));
        if (u == null) {
            return logoff();
        }
        JsonObject alertas = new JsonObject();
        for (String campo : new String[] {"alertaEvento", "alertaPromocao", "alertaTendencia"}) {
            if (p.has(campo)) {
                alertas.add(campo, p.get(campo));
            }
        }
        u.add("alertas", alertas);
        return ok();
    }

    private static JsonObject buscarAlertas(JsonObject p) {
        JsonObject u = usuario(texto(p, "email"));
        if (u == null) {
            return logoff();
        }
        JsonArray alertas = new JsonArray();
        if (u.has("alertas")) {
            alertas.add(u.get("alertas"));
        }
        JsonObject r = ok();
        r.add("Alertas", alertas);
        return r;
    }

    private static JsonObject registrarToken(JsonObject p) {
        JsonObject u = usuarioPorCpf(texto(p, "cpf"));
        if (u == null) {
            return logoff();
        }
        u.addProperty("tokenSDK", texto(p, "tokenSDK"));
        return ok();
    }

    private static JsonObject buscarToken(JsonObject p) {
        JsonObject u = usuarioPorCpf(texto(p, "cpf"));
        if (u == null) {
            return logoff();
        }
        JsonObject r = ok();
        r.addProperty("tokenSDK", texto(u, "tokenSDK"));
        return r;
    }

    /** Sends the account's e-mail a 5-letter code that allows its sign-in to be switched. */
    private static JsonObject confirmarAlteracao(JsonObject p) {
        String cpf = digitos(texto(p, "cpf"));
        JsonObject u = usuarioPorCpf(cpf);
        if (u == null) {
            return resposta(ERROR, "CPF não encontrado.");
        }
        String letras = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        SecureRandom sorteio = new SecureRandom();
        StringBuilder codigo = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            codigo.append(letras.charAt(sorteio.nextInt(letras.length())));
        }
        JsonArray pendentes = dados().lista("codigosAlteracao");
        JsonObject anterior = Dados.procurar(pendentes, "cpf", cpf);
        if (anterior != null) {
            pendentes.remove(anterior);
        }
        JsonObject pendente = new JsonObject();
        pendente.addProperty("cpf", cpf);
        pendente.addProperty("codigo", codigo.toString());
        pendentes.add(pendente);
        MallRoutes.enviarEmail(texto(u, "email"), "Código de confirmação", "Seu código é " + codigo);
        return resposta(OK, "Enviamos um código para o seu e-mail.");
    }

    /** Switches the account of the CPF to the social sign-in, once the code matches. */
    private static JsonObject alterarLogin(JsonObject p, String redeSocial) {
        String cpf = digitos(texto(p, "cpf"));
        JsonArray pendentes = dados().lista("codigosAlteracao");
        JsonObject pendente = Dados.procurar(pendentes, "cpf", cpf);
        if (pendente == null || !texto(pendente, "codigo").equalsIgnoreCase(String.valueOf(texto(p, "codigoAutenticador")).trim())) {
            return resposta(ERROR, "Código inválido.");
        }
        JsonObject u = usuarioPorCpf(cpf);
        if (u == null) {
            return logoff();
        }
        String email = texto(p, "email");
        JsonObject dono = usuario(email);
        if (dono != null && dono != u) {
            return resposta(ERROR, "Este e-mail já pertence a outra conta.");
        }
        pendentes.remove(pendente);
        u.addProperty("idRedeSocial", redeSocial);
        u.addProperty("senha", "");
        if (!vazio(email)) {
            u.addProperty("email", email.trim());
        }
        if (!vazio(texto(p, "autRedeSocial"))) {
            u.addProperty("autRedeSocial", texto(p, "autRedeSocial"));
        }
        return autenticado(u);
    }

    /** Messages not yet delivered to the device and not expired; each goes out once. */
    private static JsonObject mensagens(JsonObject p) {
        String dispositivo = texto(p, "deviceId");
        if (vazio(dispositivo)) {
            return resposta(ERROR, "Dispositivo não informado.");
        }
        JsonObject mensagens = dados().objeto("mensagens");
        JsonArray entregues = lista(mensagens.getAsJsonObject("entregues"), dispositivo);
        JsonArray novas = new JsonArray();
        for (JsonElement e : mensagens.getAsJsonArray("itens")) {
            JsonObject m = e.getAsJsonObject();
            String expira = texto(m, "dataExpiracao");
            boolean vencida = expira != null && expira.startsWith("@") && Dados.quando(expira).before(new Date());
            JsonElement id = m.get("idNotificacao");
            if (!vencida && !entregues.contains(id)) {
                entregues.add(id);
                novas.add(Dados.resolver(m, DATA_BEAN));
            }
        }
        JsonObject r = ok();
        r.add("notificacao", novas);
        return r;
    }

    private static JsonObject confirmarLeitura(JsonObject p) {
        JsonObject mensagens = dados().objeto("mensagens");
        String id = texto(p, "idNotificacao");
        if (Dados.procurar(mensagens.getAsJsonArray("itens"), "idNotificacao", id) == null || vazio(texto(p, "deviceId"))) {
            return resposta(ERROR, "Mensagem não encontrada.");
        }
        JsonArray lidas = lista(mensagens.getAsJsonObject("lidas"), texto(p, "deviceId"));
        if (!lidas.contains(p.get("idNotificacao"))) {
            lidas.add(p.get("idNotificacao"));
        }
        return ok();
    }

    /** The list kept under a key, made on first use. */
    static JsonArray lista(JsonObject mapa, String chave) {
        if (!mapa.has(chave)) {
            mapa.add(chave, new JsonArray());
        }
        return mapa.getAsJsonArray(chave);
    }

    private static JsonObject versao(JsonObject p) {
        String atual = texto(dados().objeto("shopping"), "versaoApp");
        if (comparar(texto(p, "versao"), atual) < 0) {
            return resposta(ERROR, "Há uma nova versão do aplicativo (" + atual + "). Atualize para continuar.");
        }
        return ok();
    }

    private static int comparar(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = parte(x, i) - parte(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parte(String[] partes, int i) {
        return i < partes.length && partes[i].matches("\\d+") ? Integer.parseInt(partes[i]) : 0;
    }

    static String novoToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
