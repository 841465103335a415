package com.ixvalio.antecipadosdk.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Telas;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Dados;

/** J52: the profile tab of the home, its QR code and the profile form it opens. */
public class PerfilTest extends Telas {

    private ANHomeActivity perfil() {
        ANHomeActivity home = home();
        ((ViewPager) home.findViewById(R.id.viewpager_home_pager)).setCurrentItem(1);
        TextView status = (TextView) home.findViewById(R.id.textview_personinfo_statusprogress);
        esperar(() -> status.getText().toString().contains("100%"));
        return home;
    }

    @Test
    public void mostraOCadastroCompletoEOQrCodeDaPessoa() {
        ANHomeActivity home = perfil();

        assertEquals("Maria Souza", ((TextView) home.findViewById(R.id.textview_personinfo_name)).getText().toString());
        assertEquals("E-mail verificado", ((TextView) home.findViewById(R.id.textview_personinfo_email_valid)).getText().toString());
        home.findViewById(R.id.button_personinfo_qrcode).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        ImageView imagem = (ImageView) qr.findViewById(R.id.imageview_dialog_qrcode);
        esperar(() -> imagem.getDrawable() != null);
    }

    @Test
    public void editarOCadastroGravaNoServidor() {
        ANHomeActivity home = perfil();
        home.findViewById(R.id.button_personinfo_edit).performClick();
        ANPersonUpdateActivity form = proxima(home);

        TextInputLayout profissao = (TextInputLayout) form.findViewById(R.id.inputlayout_personupdate_occupation);
        assertEquals("Professora", profissao.getEditText().getText().toString());
        profissao.getEditText().setText("Diretora");
        form.findViewById(R.id.button_personupdate_save).performClick();
        esperar(form::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Diretora", User.getAccount().getOccupation());
        assertEquals("Diretora", Dados.procurar(Dados.get().objeto("antecipado").getAsJsonArray("usuarios"), "id", "u1")
                .get("occupation").getAsString());
    }
}
