/*
 * Robolectric tests of the profile tab of the SDK home and of the profile form it opens. perfil()
 * moves the home pager to the profile page and waits until the status shows 100%, so every test
 * starts from a loaded, complete profile. The tests check the name, the verified e-mail and the QR
 * code dialog. They check that a saved occupation reaches both the local account and the stub
 * server's user u1, and that a birth date chosen in a recreated picker is written as dd/MM/yyyy.
 * They also check that an address chosen in the search screen fills street, neighbourhood and
 * city.
 */
package com.ixvalio.antecipadosdk.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Telas;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Dados;

/** The profile tab of the home, its QR code and the profile form it opens (address by CEP search). */
public class PerfilTest extends Telas {

    private ANHomeActivity perfil() {
        ANHomeActivity home = home();
        ((ViewPager) home.findViewById(R.id.viewpager_home_pager)).setCurrentItem(1);
        TextView status = (TextView) home.findViewById(R.id.textview_personinfo_statusprogress);
        // The profile page loads after the pager switch, and the 100% status text is the sign that
        // the person data has arrived.
        esperar(() -> status.getText().toString().contains("100%"));
        return home;
    }

    @Test
    public void mostraOCadastroCompletoEOQrCodeDaPessoa() {
        ANHomeActivity home = perfil();

        assertEquals("Maria Souza", ((TextView) home.findViewById(R.id.textview_personinfo_name)).getText().toString());
        assertEquals("E-mail verificado", ((TextView) home.findViewById(R.id.textview_personinfo_email_valid)).getText().toString());
        home.findViewById(R.id.button_personinfo_qrcode).performClick();
        // The QR dialog is the latest dialog shown, and the test passes once its image has a
        // drawable set.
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
        // Changing the field to a new value lets the later checks prove that the save reached both
        // the local User account and the server's record.
        profissao.getEditText().setText("Diretora");
        form.findViewById(R.id.button_personupdate_save).performClick();
        // The form finishes after saving, so the result code and data are read only after that.
        esperar(form::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Diretora", User.getAccount().getOccupation());
        // Dados.procurar finds the user object by its id field in the stub's usuarios array.
        assertEquals("Diretora", Dados.procurar(Dados.get().objeto("antecipado").getAsJsonArray("usuarios"), "id", "u1")
                .get("occupation").getAsString());
    }

    @Test
    public void dataDeNascimentoEscolhidaDepoisQueOSistemaRecriaOSeletor() {
        ANHomeActivity home = perfil();
        home.findViewById(R.id.button_personinfo_edit).performClick();
        ANPersonUpdateActivity form = proxima(home);
        ((TextInputLayout) form.findViewById(R.id.inputlayout_personupdate_birthdate)).getEditText().performClick();

        // restaurar recreates the form as after the system ends the app; the picker must come back
        // as a DialogFragment tagged birthDate, and its confirm must reach the new form's field.
        ANPersonUpdateActivity restaurado = restaurar(form);
        DatePickerDialog seletor = (DatePickerDialog) ((DialogFragment) restaurado.getFragmentManager().findFragmentByTag("birthDate")).getDialog();
        // Calendar months count from zero, so MAY is 4 and the date is written as 20/05/1990 only
        // if one is added when formatting.
        seletor.updateDate(1990, Calendar.MAY, 20);
        seletor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the button run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20/05/1990", texto(restaurado, R.id.inputlayout_personupdate_birthdate));
    }

    @Test
    public void enderecoDoFormularioVemDaBuscaDeCep() {
        ANHomeActivity home = perfil();
        home.findViewById(R.id.button_personinfo_edit).performClick();
        ANPersonUpdateActivity form = proxima(home);
        form.findViewById(R.id.button_personupdate_searchaddress).performClick();
        // The request is peeked, not taken, so proxima can still open the search screen from it,
        // and it is kept to hand the result back later.
        Intent pedido = shadowOf(form).peekNextStartedActivityForResult().intent;
        ANSearchAddressActivity busca = proxima(form);

        ((EditText) busca.findViewById(R.id.edittext_searchaddress_address)).setText("faria lima");
        busca.findViewById(R.id.button_searchaddress_search).performClick();
        ListView lista = (ListView) busca.findViewById(R.id.listview_searchaddress_result);
        // The search answer arrives later, and exactly one matching address is expected.
        esperar(() -> lista.getAdapter().getCount() == 1);
        // Choosing row 0 makes the search screen set its result.
        lista.performItemClick(null, 0, 0);
        // Robolectric does not route the result back on its own, so the request, result code and
        // data are handed to the form with receiveResult.
        shadowOf(form).receiveResult(pedido, shadowOf(busca).getResultCode(), shadowOf(busca).getResultIntent());

        assertEquals("Brigadeiro Faria Lima", texto(form, R.id.inputlayout_personupdate_street));
        assertEquals("Vila São José", texto(form, R.id.inputlayout_personupdate_neighborhood));
        assertEquals("São José do Rio Preto - SP", texto(form, R.id.inputlayout_personupdate_city));
    }

    /**
     * Reads the text of the EditText inside one of the form's TextInputLayout fields.
     */
    private String texto(ANPersonUpdateActivity form, int campo) {
        return ((TextInputLayout) form.findViewById(campo)).getEditText().getText().toString();
    }
}
