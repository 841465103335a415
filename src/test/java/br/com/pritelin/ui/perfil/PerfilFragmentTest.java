package br.com.pritelin.ui.perfil;

import static br.com.pritelin.ui.Telas.clicar;
import static br.com.pritelin.ui.Telas.erro;
import static br.com.pritelin.ui.Telas.escrever;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Switch;

import br.com.pritelin.R;
import br.com.pritelin.preferences.ConfigAlertPrefs_;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.Telas;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Dados;

@RunWith(RobolectricTestRunner.class)
public class PerfilFragmentTest {

    private MainActivity_ tela;
    private PerfilFragment_ perfil;

    @Before
    public void abrir() throws Exception {
        Telas.servidorNovo();
        Telas.maria();
        // the drawer header opens the profile this way
        tela = Telas.abrir(MainActivity_.class, MainActivity_.intent(RuntimeEnvironment.getApplication())
                .fragmentClazz(PerfilFragment_.class).titulo("Meu perfil").get());
        shadowOf(Looper.getMainLooper()).idle();
        perfil = (PerfilFragment_) tela.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static JsonObject maria() {
        return Dados.procurar(Dados.get().lista("usuarios"), "email", "maria@exemplo.com.br");
    }

    @Test
    public void trocaAFoto() {
        // the picture picked in the gallery reaches the crop step
        Bitmap foto = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        foto.eraseColor(Color.RED);
        perfil.cortarFoto(foto);
        shadowOf(Looper.getMainLooper()).idle();
        clicar(tela, R.id.salvarFoto);
        Telas.esperar(() -> !maria().get("foto").getAsString().isEmpty());
    }

    @Test
    public void nomeVazioETelefoneCurtoSaoRecusados() {
        escrever(tela, R.id.nome, "");
        escrever(tela, R.id.telefone, "1799");
        clicar(tela, R.id.btnCadastro);
        assertEquals(tela.getString(R.string.campo_vazio), erro(tela, R.id.nome));
        escrever(tela, R.id.nome, "Maria");
        clicar(tela, R.id.btnCadastro);
        assertEquals(tela.getString(R.string.telefone_invalido), erro(tela, R.id.telefone));
        assertEquals("17991234567", maria().get("telefone").getAsString());
    }

    @Test
    public void alertasVoltamDaConfiguracaoParaOServidor() {
        // the profile loads Maria's alerts from the server first
        Telas.esperar(() -> new ConfigAlertPrefs_(tela).agendaExibido().get());
        clicar(tela, R.id.btnConfigAlerta);
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        ConfigAlertaActivity_ alertas = Telas.abrir(ConfigAlertaActivity_.class, pedido.intent);
        ((Switch) alertas.findViewById(R.id.switchPromocoes)).setChecked(false);
        ((Switch) alertas.findViewById(R.id.switchTendencias)).setChecked(false);
        alertas.onBackPressed();
        shadowOf(tela).receiveResult(pedido.intent, shadowOf(alertas).getResultCode(), shadowOf(alertas).getResultIntent());

        Telas.esperar(() -> "0".equals(maria().getAsJsonObject("alertas").get("alertaPromocao").getAsString()));
        JsonObject alertasNoServidor = maria().getAsJsonObject("alertas");
        assertEquals("1", alertasNoServidor.get("alertaEvento").getAsString());
        assertEquals("0", alertasNoServidor.getAsJsonObject("alertaTendencia").get("ativo").getAsString());
        assertEquals("0", alertasNoServidor.getAsJsonObject("alertaTendencia").getAsJsonObject("blogs").get("beleza").getAsString());
    }
}
