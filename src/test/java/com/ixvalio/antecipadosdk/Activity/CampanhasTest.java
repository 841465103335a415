/*
 * Robolectric tests of the SDK home's campaign list, built on the Telas base class and the stub
 * server data in Dados. The first test checks that two campaigns are listed, with the joined one
 * first and showing its send button. The second checks that joining the second campaign goes
 * through a yes/no question whose answer records a participation on the server before the invoice
 * list opens. The third checks that another user is sent through a confirmation dialog to the
 * profile form, prefilled with the e-mail and without the password field.
 */
package com.ixvalio.antecipadosdk.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixvalio.antecipadosdk.Activity.Adapters.CampaignAdapter;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Telas;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Dados;

/** The campaign list of the home, joining a campaign that asks a question, the profile gate. */
public class CampanhasTest extends Telas {

    /**
     * Measuring and laying out the list in a fixed 1080 by 4000 area makes the RecyclerView bind
     * its rows, since findViewHolderForAdapterPosition only returns holders that are laid out;
     * without it the lookup can return null.
     */
    private CampaignAdapter.CampaignViewHolder linha(ANHomeActivity home, int posicao) {
        RecyclerView lista = (RecyclerView) home.findViewById(R.id.recyclerview_campaign_list);
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 4000);
        return (CampaignAdapter.CampaignViewHolder) lista.findViewHolderForAdapterPosition(posicao);
    }

    @Test
    public void listaAsAtivasComAQueJaParticipaPrimeiro() {
        ANHomeActivity home = home();

        // Exactly two rows must come from the stub data, and row 0's button text tells that it is
        // the campaign the user already takes part in.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recyclerview_campaign_list)).getAdapter().getItemCount());
        assertEquals("Compre e Ganhe de Inverno", linha(home, 0).textview_campaign_title.getText().toString());
        assertEquals("Enviar Notas", linha(home, 0).button_campaign_send.getText().toString());
        assertEquals("Café em Dobro", linha(home, 1).textview_campaign_title.getText().toString());
    }

    @Test
    public void participaDepoisDeResponderAPergunta() {
        ANHomeActivity home = home();
        // Tapping the second row's button opens the question screen instead of the note sending
        // flow.
        linha(home, 1).button_campaign_send.performClick();

        ANQuestionParticipate pergunta = proxima(home);
        assertEquals("Você conheceu a promoção na loja?",
                ((TextView) pergunta.findViewById(R.id.textview_question_title)).getText().toString());
        pergunta.findViewById(R.id.radiobutton_question_positive).performClick();
        pergunta.findViewById(R.id.button_question_confirm).performClick();
        // The question screen finishes once the confirm is handled, so the server data is only
        // read after that.
        esperar(pergunta::isFinishing);

        boolean participa = false;
        // The loop ORs over every participation, so the order of the stub array does not matter;
        // it looks for campaign 2 with the expected owner key.
        for (JsonElement p : Dados.get().objeto("antecipado").getAsJsonArray("participacoes")) {
            participa |= p.getAsJsonObject().get("campanha").getAsInt() == 2
                    && p.getAsJsonObject().get("ownerKey").getAsString().equals("52998224725");
        }
        assertTrue(participa);
        assertTrue(proxima(pergunta) instanceof ANListInvoicesActivity);
    }

    @Test
    public void cadastroAbaixoDe80PorCentoLevaAoFormularioAntesDeParticipar() {
        // A different token is started here instead of home(), so the test itself waits until the
        // adapter has rows before touching them.
        ANHomeActivity home = (ANHomeActivity) iniciar("tok-joao-21bc");
        RecyclerView lista = (RecyclerView) home.findViewById(R.id.recyclerview_campaign_list);
        esperar(() -> lista.getAdapter().getItemCount() > 0);
        linha(home, 0).button_campaign_send.performClick();

        // The positive button of the dialog shown before participating leads to the profile form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ANPersonUpdateActivity form = proxima(home);
        assertEquals("joao@exemplo.com", ((TextInputLayout) form.findViewById(R.id.inputlayout_personupdate_email)).getEditText().getText().toString());
        // The form opened here keeps the password field hidden, so only the profile data is asked
        // for.
        assertEquals(View.GONE, form.findViewById(R.id.inputlayout_personupdate_password).getVisibility());
    }
}
