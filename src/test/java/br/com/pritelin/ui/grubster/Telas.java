package br.com.pritelin.ui.grubster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.MainActivity_;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Dados;

/** Test glue: a signed-in user, the restaurant rows the sync would bring, and screen hops. */
final class Telas {

    private Telas() {
    }

    static void entrar(String email) {
        Usuario usuario = new Usuario();
        usuario.setNome("Maria");
        usuario.setEmail(email);
        usuario.setTelefone("(17)99999-0000");
        usuario.save();
    }

    static Loja restaurante(long id, String nome) {
        Loja loja = new Loja();
        loja.setIdRestaurante(id);
        loja.setName(nome);
        loja.setGrubsterReservas(true);
        loja.setGrubsterFilas(id == 501);
        loja.save();
        return loja;
    }

    static MainActivity_ principal() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // the ads' bind to Play services (absent here) and the sync the main screen starts are left out
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            continue;
        }
        return main;
    }

    /** The main screen opening a restaurant the way the food list's row buttons do. */
    static MainActivity_ abrir(String acao, Loja loja) {
        MainActivity_ main = principal();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(acao).putExtra("RESTAURANTE", loja));
        return main;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T proxima(Class<T> classe) {
        final Intent[] intent = new Intent[1];
        Esperar.ate(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(classe.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent[0]).setup().get();
    }

    /** The user's entry in a restaurant's queue ("filaEspera") or reservations on the server. */
    static JsonObject noServidor(long id, String lista, String email) {
        JsonObject restaurante = Dados.procurar(Dados.get().lista("restaurantes"), "id", String.valueOf(id));
        JsonObject achado = null;
        for (JsonElement e : restaurante.getAsJsonArray(lista)) {
            if (email.equals(e.getAsJsonObject().get("email").getAsString())) {
                achado = e.getAsJsonObject();
            }
        }
        return achado;
    }

    /** The restaurant's side of the stand-in server: "chamar" calls the next waiting party. */
    static void painel(long id, String acao) throws IOException {
        HttpURLConnection conexao = (HttpURLConnection) new URL("http://app.mall.example/app/restaurante/painel").openConnection();
        conexao.setRequestMethod("POST");
        conexao.setDoOutput(true);
        try (OutputStream out = conexao.getOutputStream()) {
            out.write(("{\"idLoja\":\"" + id + "\",\"acao\":\"" + acao + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        conexao.getInputStream().close();
    }
}
