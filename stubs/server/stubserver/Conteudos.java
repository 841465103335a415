package stubserver;

import static stubserver.MallRoutes.DATA_BEAN;
import static stubserver.MallRoutes.ERROR;
import static stubserver.MallRoutes.dados;
import static stubserver.MallRoutes.ok;
import static stubserver.MallRoutes.resposta;
import static stubserver.MallRoutes.sim;
import static stubserver.MallRoutes.texto;
import static stubserver.MallRoutes.vazio;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * POST /app/mobile/conteudo (editorial contents, theatre, Adora showcase, the legacy sync) and
 * POST /app/mobile/configMenu (the menu), plus the contents search of /app/mobile/services.
 */
final class Conteudos {

    /** Contents per page of the paged lists. */
    static final int PAGINA = 10;

    private Conteudos() {
    }

    static Map<String, MallRoutes.Operacao> operacoes() {
        Map<String, MallRoutes.Operacao> ops = new HashMap<>();
        ops.put("conteudoScroll", p -> vazio(texto(p, "tipo")) ? resposta(ERROR, "Tipo de conteúdo não informado.")
                : pagina("conteudo", p, c -> texto(c, "tipoConteudo").equals(texto(p, "tipo")) && !sim(c, "teatro")));
        ops.put("listTheaterShows", p -> pagina("conteudo", p, c -> sim(c, "teatro")));
        ops.put("conteudoAdoraMobile", Conteudos::adora);
        ops.put("conteudoEspecifico", Conteudos::especifico);
        ops.put("detalharAdora", Conteudos::especifico);
        ops.put("optionsAdoraMobile", Conteudos::filtrosAdora);
        ops.put("sync", p -> Carga.secao(texto(p, "tipoCarga")));
        return ops;
    }

    static Map<String, MallRoutes.Operacao> menus() {
        Map<String, MallRoutes.Operacao> ops = new HashMap<>();
        ops.put("configMenuOrdered", p -> {
            JsonObject r = ok();
            r.add("menu", Dados.resolver(dados().lista("menu"), DATA_BEAN));
            return r;
        });
        ops.put("configMenu", Conteudos::menuAntigo);
        return ops;
    }

    /** A page of the contents that pass the filter, from the 1-based item "indice", running ones only. */
    private static JsonObject pagina(String campo, JsonObject p, Predicate<JsonObject> filtro) {
        int inicio = Math.max(1, MallRoutes.numero(p, "indice", 1));
        JsonArray itens = new JsonArray();
        int n = 0;
        for (JsonElement e : dados().lista("conteudos")) {
            JsonObject c = e.getAsJsonObject();
            String fim = texto(c, "dataFinal");
            boolean encerrado = fim != null && fim.startsWith("@") && Dados.quando(fim).before(new Date());
            if (!encerrado && filtro.test(c) && ++n >= inicio && itens.size() < PAGINA) {
                JsonObject item = Dados.resolver(c, DATA_BEAN).getAsJsonObject();
                item.remove("html");
                item.remove("imgsHtml");
                item.remove("teatro");
                itens.add(item);
            }
        }
        JsonObject r = ok();
        r.add(campo, itens);
        return r;
    }

    private static JsonObject adora(JsonObject p) {
        String idLoja = texto(p, "idLoja");
        String categoria = texto(p, "categoria");
        return pagina("conteudo", p, c -> "PRITELIN_ADORA_MOBILE".equals(texto(c, "tipoConteudo"))
                && (vazio(idLoja) || "0".equals(idLoja) || idLoja.equals(texto(c, "idLoja")))
                && (vazio(categoria) || categorias(c).contains(categoria.trim().toLowerCase())));
    }

    private static List<String> categorias(JsonObject adora) {
        List<String> r = new ArrayList<>();
        for (String c : String.valueOf(texto(adora, "categorias")).split(",")) {
            r.add(c.trim().toLowerCase());
        }
        return r;
    }

    private static JsonObject filtrosAdora(JsonObject p) {
        Set<String> nomes = new LinkedHashSet<>();
        Set<String> lojas = new LinkedHashSet<>();
        for (JsonElement e : dados().lista("conteudos")) {
            JsonObject c = e.getAsJsonObject();
            if ("PRITELIN_ADORA_MOBILE".equals(texto(c, "tipoConteudo"))) {
                for (String nome : String.valueOf(texto(c, "categorias")).split(",")) {
                    nomes.add(nome.trim());
                }
                lojas.add(texto(c, "idLoja"));
            }
        }
        JsonArray categorias = new JsonArray();
        for (String nome : nomes) {
            JsonObject categoria = new JsonObject();
            categoria.addProperty("nome", nome);
            categorias.add(categoria);
        }
        JsonArray listaLojas = new JsonArray();
        for (String id : lojas) {
            JsonObject loja = Dados.procurar(dados().lista("lojas"), "id", id);
            JsonObject item = new JsonObject();
            item.addProperty("idLoja", Long.valueOf(id));
            item.addProperty("nome", loja == null ? id : texto(loja, "name"));
            listaLojas.add(item);
        }
        JsonObject r = ok();
        r.add("categorias", categorias);
        r.add("lojas", listaLojas);
        return r;
    }

    private static JsonObject especifico(JsonObject p) {
        String tipo = texto(p, "tipo");
        for (JsonElement e : dados().lista("conteudos")) {
            JsonObject c = e.getAsJsonObject();
            if (String.valueOf(texto(p, "idConteudo")).equals(texto(c, "idConteudo")) && (vazio(tipo) || tipo.equals(texto(c, "tipoConteudo")))) {
                JsonObject conteudo = Dados.resolver(c, DATA_BEAN).getAsJsonObject();
                conteudo.remove("teatro");
                JsonObject r = ok();
                r.add("conteudo", conteudo);
                return r;
            }
        }
        return resposta(ERROR, "Conteúdo não encontrado.");
    }

    /** Contents whose title or text holds the words, accents and case aside. */
    static JsonObject buscaCms(JsonObject p) {
        String busca = normalizar(texto(p, "texto"));
        if (busca.length() < 3) {
            return resposta(ERROR, "Digite ao menos 3 letras.");
        }
        JsonArray resultados = new JsonArray();
        for (JsonElement e : dados().lista("conteudos")) {
            JsonObject c = e.getAsJsonObject();
            if (normalizar(texto(c, "titulo") + " " + texto(c, "descricao")).contains(busca)) {
                JsonObject r = new JsonObject();
                r.addProperty("idConteudo", texto(c, "idConteudo"));
                r.addProperty("titulo", texto(c, "titulo"));
                r.addProperty("tipo", texto(c, "tipoConteudo"));
                r.addProperty("link", texto(c, "urlConteudo"));
                resultados.add(r);
            }
        }
        JsonObject r = ok();
        r.add("home", resultados);
        return r;
    }

    private static String normalizar(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
    }

    /** The legacy menu: one flag per section, taken from the ordered menu. */
    private static JsonObject menuAntigo(JsonObject p) {
        String[][] flags = {{"lojas", "1"}, {"alimentacao", "2"}, {"cinema", "3"}, {"agenda", "4"}, {"tendencias", "6"}, {"views", "7"},
                {"guiaEstilo", "8"}, {"favoritos", "9"}, {"sobre", "10"}, {"wifi", "14"}, {"servicos", "15"}, {"personal", "16"},
                {"pgtoEstac", "17"}, {"reservaRestaurante", "18"}, {"adora", "20"}, {"furaFila", "21"}, {"teatro", "26"}};
        JsonObject menu = new JsonObject();
        for (String[] flag : flags) {
            menu.addProperty(flag[0], ativo(flag[1]));
        }
        JsonObject ondeParei = new JsonObject();
        ondeParei.addProperty("qrCode", ativo("11"));
        ondeParei.addProperty("manual", ativo("12"));
        ondeParei.addProperty("foto", ativo("13"));
        menu.add("ondeParei", ondeParei);
        JsonObject adoraMobile = new JsonObject();
        adoraMobile.addProperty("ativo", ativo("22"));
        adoraMobile.addProperty("categoria", ativo("23"));
        adoraMobile.addProperty("loja", ativo("24"));
        menu.add("adoraMobile", adoraMobile);
        JsonObject itemEvento = Dados.procurar(dados().lista("menu"), "tipo", "19");
        JsonObject evento = new JsonObject();
        evento.addProperty("ativo", ativo("19"));
        if (itemEvento != null) {
            JsonObject resolvido = Dados.resolver(itemEvento, DATA_BEAN).getAsJsonObject();
            evento.addProperty("nome", texto(resolvido, "nomeCustomizado"));
            evento.addProperty("url", texto(resolvido, "url"));
            evento.addProperty("img", texto(resolvido, "img"));
        }
        menu.add("evento", evento);
        JsonObject r = ok();
        r.add("menu", menu);
        return r;
    }

    private static String ativo(String tipo) {
        JsonObject item = Dados.procurar(dados().lista("menu"), "tipo", tipo);
        return item != null && sim(item, "ativo") ? "1" : "0";
    }
}
