/*
 * Robolectric tests of starting the SDK session with a person's token through the Telas base
 * class. A known token loads user u1, stores the token and opens the home with two tabs. An
 * unknown token leaves no account and sets codigoErro, held by the base class, to 401. With no
 * token the intro leads to sign-up, which rejects mismatched passwords on the confirm field. A
 * matching pair then creates the user on the stub server and opens the success screen.
 */
package com.ixvalio.antecipadosdk.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.PreConfig.LoadUserActivity;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Telas;

import org.junit.Test;

import stubserver.Dados;

/** The SDK session started by the mall app with the person's token. */
public class SessaoTest extends Telas {

    @Test
    public void tokenDaPessoaAbreAHomeComCampanhasEPerfil() {
        // iniciar returns the activity the session start ends on, which here is the home.
        ANHomeActivity home = (ANHomeActivity) iniciar("tok-maria-7f3a");

        assertEquals("u1", User.getAccount().getUserID());
        assertTrue(User.userTokenExists("tok-maria-7f3a"));
        ViewPager abas = (ViewPager) home.findViewById(R.id.viewpager_home_pager);
        assertEquals(2, abas.getAdapter().getCount());
    }

    @Test
    public void tokenDesconhecidoVoltaOErroAoAppSemAbrirOSdk() {
        // Here the result is the loading activity, not the home.
        LoadUserActivity carga = (LoadUserActivity) iniciar("tok-inexistente");

        assertEquals(Integer.valueOf(401), codigoErro);
        assertNull(User.getAccount());
    }

    /**
     * Types a value into the EditText inside the given TextInputLayout field of the sign-up form.
     */
    private void preencher(ANPersonUpdateActivity form, int campo, String valor) {
        ((TextInputLayout) form.findViewById(campo)).getEditText().setText(valor);
    }

    @Test
    public void semContaOCadastroConfereASenhaECriaAConta() {
        ANIntroActivity intro = (ANIntroActivity) iniciar(null);
        intro.findViewById(R.id.button_intro_signup).performClick();
        ANPersonUpdateActivity form = proxima(intro);
        preencher(form, R.id.inputlayout_personupdate_name, "Ana Costa");
        preencher(form, R.id.inputlayout_personupdate_document, "12345678909");
        preencher(form, R.id.inputlayout_personupdate_email, "ana@exemplo.com");
        preencher(form, R.id.inputlayout_personupdate_password, "segredo1");
        // The confirmation differs on purpose, so the first save is refused with an error on that
        // field.
        preencher(form, R.id.inputlayout_personupdate_confirmpassword, "segredo2");
        form.findViewById(R.id.button_personupdate_save).performClick();

        assertEquals("Senha não confere",
                ((TextInputLayout) form.findViewById(R.id.inputlayout_personupdate_confirmpassword)).getError().toString());
        preencher(form, R.id.inputlayout_personupdate_confirmpassword, "segredo1");
        // With matching passwords the save goes through and opens the success screen.
        form.findViewById(R.id.button_personupdate_save).performClick();
        ANSuccessActivity sucesso = proxima(form);

        assertTrue(((TextView) sucesso.findViewById(R.id.textview_success_message)).getText().toString().contains("ana@exemplo.com"));
        // The new user is found in the stub's usuarios array by e-mail, and its stored document
        // number and password show the form sent both as typed.
        JsonObject ana = Dados.procurar(Dados.get().objeto("antecipado").getAsJsonArray("usuarios"), "email", "ana@exemplo.com");
        assertEquals("12345678909", ana.get("documentNumber").getAsString());
        assertEquals("segredo1", ana.get("password").getAsString());
    }
}
