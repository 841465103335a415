package stubserver;

import static stubserver.MallRoutes.ERROR;
import static stubserver.MallRoutes.HOST;
import static stubserver.MallRoutes.STATUS3;
import static stubserver.MallRoutes.dados;
import static stubserver.MallRoutes.envelope;
import static stubserver.MallRoutes.numero;
import static stubserver.MallRoutes.ok;
import static stubserver.MallRoutes.resposta;
import static stubserver.MallRoutes.sim;
import static stubserver.MallRoutes.texto;
import static stubserver.MallRoutes.vazio;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * POST /app/restaurante/services, the restaurant service: waiting queues (WAITING, CALLED by the
 * restaurant, then CONFIRMED when seated or CANCELLED) and table reservations by date and time.
 * The operations name the restaurant's own id "idLoja". POST /app/restaurante/painel is the
 * restaurant's side: it calls the next party or seats the called one.
 */
final class Restaurantes {

    private static final String DATA_HORA = "dd/MM/yyyy HH:mm";

    private Restaurantes() {
    }

    private interface ComRestaurante {
        JsonObject executar(JsonObject restaurante, JsonObject params);
    }

    /** Runs the operation on the restaurant the params name, or answers that there is none. */
    private static MallRoutes.Operacao com(ComRestaurante operacao) {
        return p -> {
            JsonObject r = Dados.procurar(dados().lista("restaurantes"), "id", texto(p, "idLoja"));
            return r == null ? resposta(ERROR, "Restaurante não encontrado.") : operacao.executar(r, p);
        };
    }

    static Map<String, MallRoutes.Operacao> operacoes() {
        Map<String, MallRoutes.Operacao> ops = new HashMap<>();
        ops.put("listarRestaurantes", p -> {
            JsonArray lista = new JsonArray();
            for (JsonElement e : dados().lista("restaurantes")) {
                JsonObject item = new JsonObject();
                item.add("id", e.getAsJsonObject().get("id"));
                item.addProperty("reserva", texto(e.getAsJsonObject(), "reserva"));
                item.addProperty("fila", texto(e.getAsJsonObject(), "fila"));
                lista.add(item);
            }
            JsonObject r = ok();
            r.add("restaurantes", lista);
            return r;
        });
        ops.put("detalhesRestaurante", com(Restaurantes::detalhes));
        ops.put("entrarFilaRestaurante", com(Restaurantes::entrarFila));
        ops.put("sairFilaRestaurante", com((r, p) -> {
            JsonObject entrada = naFila(r, texto(p, "email"));
            if (entrada == null) {
                return resposta(ERROR, "Você não está na fila deste restaurante.");
            }
            entrada.addProperty("status", "CANCELLED");
            return ok();
        }));
        ops.put("detalhesFilaRestaurante", com(Restaurantes::detalhesFila));
        ops.put("listarDatasDisponiveisRestaurante", com((r, p) -> disponibilidade(r, p, null)));
        ops.put("listarHorariosDisponiveisRestaurante", com((r, p) -> disponibilidade(r, p, texto(p, "data"))));
        ops.put("incluirReservaRestaurante", com(Restaurantes::reservar));
        ops.put("cancelarReservaRestaurante", com((r, p) -> {
            JsonObject reserva = reservaAtiva(r, texto(p, "email"));
            if (reserva == null) {
                return resposta(ERROR, "Você não tem reserva neste restaurante.");
            }
            reserva.addProperty("status", "CANCELLED");
            return ok();
        }));
        ops.put("historicoRestaurante", Restaurantes::historico);
        return ops;
    }

    static void register() {
        StubServer.route(HOST, "POST", "/app/restaurante/painel", call -> envelope(com(Restaurantes::painel).executar(call.json())));
    }

    private static boolean ativa(JsonObject entrada) {
        return "WAITING".equals(texto(entrada, "status")) || "CALLED".equals(texto(entrada, "status"));
    }

    /** The user's entry still in the queue, or null. */
    private static JsonObject naFila(JsonObject r, String email) {
        for (JsonElement e : r.getAsJsonArray("filaEspera")) {
            if (ativa(e.getAsJsonObject()) && String.valueOf(email).equalsIgnoreCase(texto(e.getAsJsonObject(), "email"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int posicao(JsonObject r, JsonObject entrada) {
        int posicao = 0;
        for (JsonElement e : r.getAsJsonArray("filaEspera")) {
            if (ativa(e.getAsJsonObject())) {
                posicao++;
                if (e == entrada) {
                    return posicao;
                }
            }
        }
        return 0;
    }

    private static JsonObject detalhes(JsonObject r, JsonObject p) {
        if (naFila(r, texto(p, "email")) != null) {
            return resposta(STATUS3, "Você já está na fila deste restaurante.");
        }
        int esperando = 0;
        for (JsonElement e : r.getAsJsonArray("filaEspera")) {
            esperando += "WAITING".equals(texto(e.getAsJsonObject(), "status")) ? 1 : 0;
        }
        JsonObject detalhes = new JsonObject();
        detalhes.add("idLoja", r.get("id"));
        detalhes.addProperty("qtdeMesasEspera", esperando);
        detalhes.add("qtdePessoasReserva", r.get("maxPessoasReserva"));
        detalhes.add("qtdePessoasFila", r.get("maxPessoasFila"));
        JsonObject resposta = ok();
        resposta.add("reserva", detalhes);
        return resposta;
    }

    private static JsonObject entrarFila(JsonObject r, JsonObject p) {
        if (!sim(r, "fila")) {
            return resposta(ERROR, "Este restaurante não tem fila de espera.");
        }
        if (vazio(texto(p, "email"))) {
            return resposta(ERROR, "Informe o seu e-mail.");
        }
        if (naFila(r, texto(p, "email")) != null) {
            return resposta(STATUS3, "Você já está na fila deste restaurante.");
        }
        int pessoas = numero(p, "qtdePessoas", 0);
        if (pessoas < 1 || pessoas > r.get("maxPessoasFila").getAsInt()) {
            return resposta(ERROR, "A fila aceita grupos de 1 a " + r.get("maxPessoasFila").getAsInt() + " pessoas.");
        }
        JsonObject entrada = new JsonObject();
        entrada.addProperty("email", texto(p, "email"));
        entrada.addProperty("qtdePessoas", pessoas);
        entrada.addProperty("status", "WAITING");
        entrada.addProperty("dataHora", Dados.formatar(new Date(), DATA_HORA));
        entrada.addProperty("emailNotificacao", texto(p, "email_notificacao"));
        entrada.addProperty("telefone", texto(p, "telefone"));
        entrada.addProperty("atendimentoEspecial", sim(p, "atendimentoEspecial") ? "1" : "0");
        r.getAsJsonArray("filaEspera").add(entrada);
        return ok();
    }

    /** The user's latest queue entry: its position while waiting or called, and its status. */
    private static JsonObject detalhesFila(JsonObject r, JsonObject p) {
        JsonObject ultima = null;
        for (JsonElement e : r.getAsJsonArray("filaEspera")) {
            if (String.valueOf(texto(p, "email")).equalsIgnoreCase(texto(e.getAsJsonObject(), "email"))) {
                ultima = e.getAsJsonObject();
            }
        }
        if (ultima == null) {
            return resposta(ERROR, "Você não está na fila deste restaurante.");
        }
        JsonObject resposta = ok();
        resposta.addProperty("posicaoFila", posicao(r, ultima));
        resposta.addProperty("statusFila", texto(ultima, "status"));
        return resposta;
    }

    private static boolean livre(JsonObject r, String data, String horario) {
        if (!Dados.quando("@hoje " + horario).after(new Date()) && data.equals(Dados.formatar(new Date(), "yyyy-MM-dd"))) {
            return false;
        }
        int ocupadas = 0;
        for (JsonElement e : r.getAsJsonArray("reservas")) {
            JsonObject reserva = e.getAsJsonObject();
            if ("CONFIRMED".equals(texto(reserva, "status")) && data.equals(texto(reserva, "data")) && horario.equals(texto(reserva, "horario"))) {
                ocupadas++;
            }
        }
        return ocupadas < r.get("mesasPorHorario").getAsInt();
    }

    private static JsonObject validarReserva(JsonObject r, JsonObject p) {
        if (!sim(r, "reserva")) {
            return resposta(ERROR, "Este restaurante não aceita reservas.");
        }
        int pessoas = numero(p, "qtdePessoas", 0);
        if (pessoas < 1 || pessoas > r.get("maxPessoasReserva").getAsInt()) {
            return resposta(ERROR, "Reservas para grupos de 1 a " + r.get("maxPessoasReserva").getAsInt() + " pessoas.");
        }
        return null;
    }

    /** The dates (when data is null) or the times of that date with a free table. */
    private static JsonObject disponibilidade(JsonObject r, JsonObject p, String data) {
        JsonObject erro = validarReserva(r, p);
        if (erro != null) {
            return erro;
        }
        JsonArray lista = new JsonArray();
        for (int dia = 0; dia < r.get("diasReserva").getAsInt(); dia++) {
            String d = Dados.formatar(Dados.quando("@hoje+" + dia), "yyyy-MM-dd");
            for (JsonElement h : r.getAsJsonArray("horarios")) {
                if ((data == null || data.equals(d)) && livre(r, d, h.getAsString())) {
                    if (data == null) {
                        lista.add(d);
                        break;
                    }
                    lista.add(h);
                }
            }
        }
        JsonObject resposta = ok();
        resposta.add(data == null ? "datas" : "horarios", lista);
        return resposta;
    }

    private static JsonObject reservaAtiva(JsonObject r, String email) {
        for (JsonElement e : r.getAsJsonArray("reservas")) {
            JsonObject reserva = e.getAsJsonObject();
            if ("CONFIRMED".equals(texto(reserva, "status")) && String.valueOf(email).equalsIgnoreCase(texto(reserva, "email"))) {
                return reserva;
            }
        }
        return null;
    }

    private static JsonObject reservar(JsonObject r, JsonObject p) {
        JsonObject erro = validarReserva(r, p);
        if (erro != null) {
            return erro;
        }
        String data = texto(p, "data");
        String horario = texto(p, "horario");
        if (vazio(texto(p, "email"))) {
            return resposta(ERROR, "Informe o seu e-mail.");
        }
        if (reservaAtiva(r, texto(p, "email")) != null) {
            return resposta(ERROR, "Você já tem uma reserva neste restaurante.");
        }
        boolean oferecido = false;
        for (JsonElement h : r.getAsJsonArray("horarios")) {
            oferecido |= h.getAsString().equals(horario);
        }
        if (!oferecido || vazio(data) || !livre(r, data, horario)) {
            return resposta(ERROR, "Este horário não está mais disponível.");
        }
        JsonObject reserva = new JsonObject();
        reserva.addProperty("email", texto(p, "email"));
        reserva.addProperty("qtdePessoas", numero(p, "qtdePessoas", 0));
        reserva.addProperty("data", data);
        reserva.addProperty("horario", horario);
        reserva.addProperty("status", "CONFIRMED");
        reserva.addProperty("emailNotificacao", texto(p, "email_notificacao"));
        reserva.addProperty("telefone", texto(p, "telefone"));
        r.getAsJsonArray("reservas").add(reserva);
        return ok();
    }

    private static JsonObject historico(JsonObject p) {
        String email = texto(p, "email");
        JsonArray fila = new JsonArray();
        JsonArray reservas = new JsonArray();
        for (JsonElement e : dados().lista("restaurantes")) {
            JsonObject r = e.getAsJsonObject();
            for (JsonElement f : MallRoutes.filtrar(r.getAsJsonArray("filaEspera"), "email", email)) {
                JsonObject item = item(r, f.getAsJsonObject());
                item.add("qtdePessoas", f.getAsJsonObject().get("qtdePessoas"));
                item.addProperty("dataHora", Dados.resolver(f.getAsJsonObject().get("dataHora"), DATA_HORA).getAsString());
                if (ativa(f.getAsJsonObject())) {
                    item.addProperty("posicao", posicao(r, f.getAsJsonObject()));
                }
                fila.add(item);
            }
            for (JsonElement x : MallRoutes.filtrar(r.getAsJsonArray("reservas"), "email", email)) {
                JsonObject reserva = x.getAsJsonObject();
                JsonObject item = item(r, reserva);
                item.add("qtdePessoasReserva", reserva.get("qtdePessoas"));
                String[] d = texto(reserva, "data").split("-");
                item.addProperty("dataHora", d[2] + "/" + d[1] + "/" + d[0] + " " + texto(reserva, "horario"));
                reservas.add(item);
            }
        }
        JsonObject resposta = ok();
        resposta.add("fila", fila);
        resposta.add("reservas", reservas);
        return resposta;
    }

    private static JsonObject item(JsonObject r, JsonObject origem) {
        JsonObject item = new JsonObject();
        item.add("idLoja", r.get("id"));
        item.addProperty("nomeLoja", texto(r, "nome"));
        item.addProperty("status", texto(origem, "status"));
        return item;
    }

    /** The restaurant calls the next waiting party ("chamar") or seats the called one ("sentar"). */
    private static JsonObject painel(JsonObject r, JsonObject p) {
        boolean chamar = "chamar".equals(texto(p, "acao"));
        for (JsonElement e : r.getAsJsonArray("filaEspera")) {
            JsonObject entrada = e.getAsJsonObject();
            if ((chamar ? "WAITING" : "CALLED").equals(texto(entrada, "status"))) {
                entrada.addProperty("status", chamar ? "CALLED" : "CONFIRMED");
                return ok();
            }
        }
        return resposta(ERROR, "Ninguém na fila para isso.");
    }
}
