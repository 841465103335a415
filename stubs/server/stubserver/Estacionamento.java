package stubserver;

import static stubserver.MallRoutes.CPF_UNICO;
import static stubserver.MallRoutes.ERROR;
import static stubserver.MallRoutes.HOST;
import static stubserver.MallRoutes.OK;
import static stubserver.MallRoutes.STATUS3;
import static stubserver.MallRoutes.STATUS4;
import static stubserver.MallRoutes.dados;
import static stubserver.MallRoutes.envelope;
import static stubserver.MallRoutes.logoff;
import static stubserver.MallRoutes.ok;
import static stubserver.MallRoutes.resposta;
import static stubserver.MallRoutes.sim;
import static stubserver.MallRoutes.texto;
import static stubserver.MallRoutes.usuario;
import static stubserver.MallRoutes.vazio;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * POST /app/pagamento/services (parking tickets paid through the user's linked PayPal wallet,
 * receipts) and the stand-in PayPal pages that link a wallet or sign a user in.
 */
final class Estacionamento {

    private static final String DATA_HORA = "dd/MM/yyyy HH:mm:ss";
    private static final String PAYPAL = "https://" + HOST + "/app/paypal/";

    private Estacionamento() {
    }

    static Map<String, MallRoutes.Operacao> operacoes() {
        Map<String, MallRoutes.Operacao> ops = new HashMap<>();
        ops.put("vincularPaypal", Estacionamento::vincular);
        ops.put("desVincularPaypal", p -> comUsuario(p, u -> {
            u.addProperty("aceitePaypal", "0");
            return ok();
        }));
        ops.put("getDadosPagamento", p -> comUsuario(p, u -> dadosPagamento(u, texto(p, "codCartao"))));
        ops.put("confirmaPagamento", p -> comUsuario(p, u -> confirmar(u, texto(p, "idPagamento"), sim(p, "cpfNota"))));
        ops.put("listaPagamentos", p -> comUsuario(p, u -> {
            JsonArray recibos = new JsonArray();
            for (JsonElement e : MallRoutes.filtrar(estacionamento().getAsJsonArray("recibos"), "email", texto(u, "email"))) {
                recibos.add(recibo(e.getAsJsonObject()));
            }
            JsonObject r = ok();
            r.add("recibos", recibos);
            return r;
        }));
        ops.put("enviarEmail", p -> comUsuario(p, u -> {
            JsonObject recibo = Dados.procurar(MallRoutes.filtrar(estacionamento().getAsJsonArray("recibos"), "email", texto(u, "email")),
                    "idPagamento", texto(p, "idPagamento"));
            if (recibo == null) {
                return resposta(ERROR, "Pagamento não encontrado.");
            }
            MallRoutes.enviarEmail(texto(u, "email"), "Recibo de estacionamento", "Pagamento " + texto(recibo, "idPagamento")
                    + " de " + texto(recibo, "valorComDesconto"));
            return resposta(OK, "Recibo enviado para " + texto(u, "email") + ".");
        }));
        return ops;
    }

    private interface ComUsuario {
        JsonObject executar(JsonObject usuario);
    }

    private static JsonObject comUsuario(JsonObject p, ComUsuario operacao) {
        JsonObject u = usuario(texto(p, "email"));
        return u == null ? logoff() : operacao.executar(u);
    }

    private static JsonObject estacionamento() {
        return dados().objeto("estacionamento");
    }

    private static JsonObject vincular(JsonObject p) {
        JsonObject u = usuario(texto(p, "email"));
        if (u == null) {
            return logoff();
        }
        if (sim(u, "aceitePaypal")) {
            return resposta(STATUS3, "Sua conta PayPal já está vinculada.");
        }
        JsonObject r = ok();
        r.addProperty("url", PAYPAL + "entrar?sessao=" + novaSessao("vinculo", texto(u, "email")));
        return r;
    }

    /** loginPaypal of /app/mobile/services: the PayPal page that signs the user in. */
    static JsonObject linkLoginPaypal(JsonObject p) {
        JsonObject r = ok();
        r.addProperty("url", PAYPAL + "entrar?sessao=" + novaSessao("login", null));
        return r;
    }

    private static String novaSessao(String tipo, String email) {
        JsonObject sessao = new JsonObject();
        sessao.addProperty("sessao", Contas.novoToken());
        sessao.addProperty("tipo", tipo);
        sessao.addProperty("email", email);
        dados().lista("sessoesPaypal").add(sessao);
        return texto(sessao, "sessao");
    }

    /** What the ticket owes now: stay, price with and without the app's discount, or the tolerance. */
    private static JsonObject dadosPagamento(JsonObject u, String codCartao) {
        JsonObject ticket = Dados.procurar(estacionamento().getAsJsonArray("tickets"), "codCartao", codCartao);
        if (ticket == null) {
            return resposta(ERROR, "Ticket não encontrado. Confira o número digitado.");
        }
        if (ticket.has("pago")) {
            return resposta(ERROR, "Este ticket já foi pago. Saída liberada até " + texto(ticket, "saidaAte") + ".");
        }
        if (!sim(u, "aceitePaypal")) {
            return resposta(STATUS4, "Não foi possível usar a sua carteira PayPal.");
        }
        JsonObject tarifa = estacionamento().getAsJsonObject("tarifa");
        Date entrada = Dados.quando(texto(ticket, "entrada"));
        Date agora = new Date();
        long minutos = Math.max(0, (agora.getTime() - entrada.getTime()) / 60000);
        int tolerancia = tarifa.get("toleranciaMinutos").getAsInt();
        double valor = 0;
        if (minutos > tolerancia) {
            valor = tarifa.get("primeiraHora").getAsDouble() + Math.max(0, Math.ceil((minutos - 60) / 60.0)) * tarifa.get("horaAdicional").getAsDouble();
        }
        double comDesconto = Math.round(valor * (1 - tarifa.get("descontoApp").getAsDouble()) * 100) / 100.0;
        JsonObject dados = new JsonObject();
        dados.addProperty("dtHoraEntrada", Dados.formatar(entrada, DATA_HORA));
        dados.addProperty("dtHoraSaida", Dados.formatar(new Date(agora.getTime() + tarifa.get("minutosParaSair").getAsInt() * 60000L), DATA_HORA));
        dados.addProperty("tempoPermanencia", (minutos / 60) + "h" + String.format("%02d", minutos % 60) + "min");
        dados.addProperty("cpfNota", texto(u, "cpf"));
        dados.addProperty("valorSemDesconto", reais(valor));
        dados.addProperty("valorComDesconto", reais(comDesconto));
        dados.addProperty("flagTolerancia", minutos <= tolerancia ? "1" : "0");
        dados.addProperty("dtHoraTolerancia", Dados.formatar(new Date(entrada.getTime() + tolerancia * 60000L), DATA_HORA));
        if (minutos > tolerancia) {
            String id = "PG" + dados().proximo("pagamento");
            dados.addProperty("idPagamento", id);
            JsonObject pendente = dados.deepCopy();
            pendente.addProperty("codCartao", codCartao);
            pendente.addProperty("email", texto(u, "email"));
            estacionamento().getAsJsonArray("pendentes").add(pendente);
        }
        JsonObject r = ok();
        r.add("dadosPgto", dados);
        return r;
    }

    private static String reais(double valor) {
        return String.format(new Locale("pt", "BR"), "R$ %.2f", valor);
    }

    /** Charges the pending payment, frees the ticket's exit and keeps the receipt. */
    private static JsonObject confirmar(JsonObject u, String idPagamento, boolean cpfNota) {
        JsonArray pendentes = estacionamento().getAsJsonArray("pendentes");
        JsonObject pendente = Dados.procurar(MallRoutes.filtrar(pendentes, "email", texto(u, "email")), "idPagamento", idPagamento);
        if (pendente == null) {
            return resposta(ERROR, "Pagamento não encontrado. Consulte o ticket novamente.");
        }
        if (!sim(u, "aceitePaypal")) {
            return resposta(ERROR, "Vincule sua conta PayPal para pagar.");
        }
        // No charge is made against a PayPal wallet here. Confirming only drops the pending entry,
        // marks the ticket paid with its exit deadline and stores a receipt.
        pendentes.remove(pendente);
        Date agora = new Date();
        String saidaAte = Dados.formatar(new Date(agora.getTime() + estacionamento().getAsJsonObject("tarifa").get("minutosParaSair").getAsInt() * 60000L),
                DATA_HORA);
        JsonObject ticket = Dados.procurar(estacionamento().getAsJsonArray("tickets"), "codCartao", texto(pendente, "codCartao"));
        ticket.addProperty("pago", idPagamento);
        ticket.addProperty("saidaAte", saidaAte);
        long numero = dados().proximo("recibo");
        JsonObject recibo = new JsonObject();
        recibo.addProperty("idPagamento", idPagamento);
        recibo.addProperty("email", texto(u, "email"));
        recibo.addProperty("numCartao", texto(pendente, "codCartao"));
        recibo.addProperty("dtHoraEntrada", texto(pendente, "dtHoraEntrada"));
        recibo.addProperty("dtHoraPgto", Dados.formatar(agora, DATA_HORA));
        recibo.addProperty("dtHoraRecibo", Dados.formatar(agora, DATA_HORA));
        recibo.addProperty("dtHoraSaidaAte", saidaAte);
        recibo.addProperty("periodoTotal", texto(pendente, "tempoPermanencia"));
        recibo.addProperty("valorSemDesconto", texto(pendente, "valorSemDesconto"));
        recibo.addProperty("valorComDesconto", texto(pendente, "valorComDesconto"));
        recibo.addProperty("numCpf", cpfNota ? texto(u, "cpf") : "");
        recibo.addProperty("numControle", String.format("%08d", numero));
        recibo.addProperty("numRps", String.valueOf(1000 + numero));
        recibo.addProperty("numSerie", "A1");
        estacionamento().getAsJsonArray("recibos").add(recibo);
        JsonObject r = ok();
        r.add("recibo", recibo(recibo));
        return r;
    }

    private static JsonObject recibo(JsonObject guardado) {
        JsonObject r = guardado.deepCopy();
        r.remove("email");
        return r;
    }

    /** The stand-in PayPal pages: a sign-in form, its return (JSON, as the app reads it) and cancel. */
    static void register() {
        // Unlike the PayPal sign-in it stands for, this page asks for no password and checks
        // nothing. Whatever e-mail and name are typed go straight to the return route. The session
        // id is only stripped of non-word characters before it is written into the form and the
        // cancel link.
        StubServer.route(HOST, "GET", "/app/paypal/entrar", call -> {
            String sessao = String.valueOf(call.query.get("sessao")).replaceAll("\\W", "");
            String html = "<html><body><form action=\"retorno\"><input type=\"hidden\" name=\"sessao\" value=\"" + sessao + "\">"
                    + "<p>E-mail PayPal <input name=\"email\"></p><p>Nome <input name=\"nome\"></p><button>Entrar</button></form>"
                    + "<a href=\"cancelamento?sessao=" + sessao + "\">Cancelar</a></body></html>";
            return new StubServer.Reply(200, html, "text/html; charset=utf-8");
        });
        // Instead of sending the browser back to a merchant page, this return answers at once with
        // the app's JSON envelope. For a sign-in session it accepts the typed e-mail as it is, so
        // any address signs in or gets a new account with no check by PayPal.
        StubServer.route(HOST, "GET", "/app/paypal/retorno", call -> envelope(retorno(call.query.get("sessao"), call.query.get("email"), call.query.get("nome"))));
        StubServer.route(HOST, "GET", "/app/paypal/cancelamento", call -> {
            sessao(call.query.get("sessao"));
            return new StubServer.Reply(200, "<html><body>Cancelado.</body></html>", "text/html; charset=utf-8");
        });
    }

    private static JsonObject sessao(String id) {
        JsonArray sessoes = dados().lista("sessoesPaypal");
        JsonObject sessao = Dados.procurar(sessoes, "sessao", id);
        if (sessao != null) {
            sessoes.remove(sessao);
        }
        return sessao;
    }

    private static JsonObject retorno(String id, String email, String nome) {
        JsonObject sessao = sessao(id);
        if (sessao == null) {
            return resposta(ERROR, "Sessão do PayPal expirada. Tente novamente.");
        }
        if ("vinculo".equals(texto(sessao, "tipo"))) {
            JsonObject u = usuario(texto(sessao, "email"));
            if (u == null) {
                return logoff();
            }
            u.addProperty("aceitePaypal", "1");
            return resposta(OK, "Conta PayPal vinculada.");
        }
        if (vazio(email)) {
            return resposta(ERROR, "Informe o e-mail da conta PayPal.");
        }
        JsonObject u = usuario(email);
        JsonObject r;
        if (u == null) {
            JsonObject novo = new JsonObject();
            novo.addProperty("email", email);
            novo.addProperty("nome", nome == null ? "" : nome);
            novo.addProperty("idRedeSocial", "6");
            novo.addProperty("senha", "");
            u = Contas.criar(novo);
            u.addProperty("aceitePaypal", "1");
            r = resposta(OK, "Bem-vindo.");
        } else if ("6".equals(texto(u, "idRedeSocial"))) {
            r = resposta(OK, "Bem-vindo de volta.");
        } else {
            // the e-mail has an account that signs in another way: the app asks to switch it
            r = resposta(CPF_UNICO, "Este e-mail já está cadastrado com outro acesso.");
        }
        r.add("Perfil", Contas.perfilDe(u));
        return r;
    }
}
