package br.com.pritelin.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.view.PritelinEditText;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Dados;
import stubserver.StubServer;

/** Test glue for the account screens: the server with fresh data, fields, errors and dialogs. */
public final class Telas {

    private Telas() {
    }

    public static void servidorNovo() throws Exception {
        servidorNovo("aparelho-teste");
    }

    /** The stand-in with its data file's state, and the device id (Robolectric has none) the app sends. */
    public static void servidorNovo(String aparelho) throws Exception {
        StubServer.start();
        Dados.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, aparelho);
    }

    /** Maria signed in, saved as LoginActivity saves her. */
    public static br.com.pritelin.bean.usuario.Usuario maria() {
        br.com.pritelin.bean.usuario.Usuario usuario = new br.com.pritelin.bean.usuario.Usuario();
        usuario.setEmail("maria@exemplo.com.br");
        usuario.setNome("Maria");
        usuario.setSobrenome("Souza");
        usuario.setCpf("");
        usuario.save();
        return usuario;
    }

    /** Opens a screen as the system would; the background sync it starts is left to ToolbarActivityTest. */
    public static <T extends Activity> T abrir(Class<T> classe, Intent intent) {
        T tela = Robolectric.buildActivity(classe, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return tela;
    }

    public static void escrever(Activity tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    public static void clicar(Activity tela, int id) {
        tela.findViewById(id).performClick();
    }

    /** The error a field shows (PritelinEditText shows it in a view placed right after it), or null. */
    public static String erro(Activity tela, int id) {
        EditText campo = tela.findViewById(id);
        if (!(campo instanceof PritelinEditText)) {
            return campo.getError() == null ? null : campo.getError().toString();
        }
        if (!((PritelinEditText) campo).hasErrors()) {
            return null;
        }
        ViewGroup pai = (ViewGroup) campo.getParent();
        return ((TextView) pai.getChildAt(pai.indexOfChild(campo) + 1).findViewById(R.id.text)).getText().toString();
    }

    /** Esperar.ate with room for a loaded machine (a run's first server call loads Spring slowly). */
    public static void esperar(BooleanSupplier condicao) {
        for (int vez = 1; ; vez++) {
            try {
                Esperar.ate(condicao);
                return;
            } catch (AssertionError e) {
                if (vez == 4) {
                    throw e;
                }
            }
        }
    }

    /** Waits for a MaterialDialog other than the given one to show. */
    public static MaterialDialog dialogo(Dialog anterior) {
        esperar(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog() != anterior
                && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    public static Intent proxima(Activity tela) {
        return shadowOf(tela).getNextStartedActivity();
    }
}
