/*
 * Robolectric tests of sending notes for a campaign the user takes part in. The home's send button
 * opens the multi-camera screen, where a saved photo or a scanned access key becomes a thumbnail.
 * The send button then finishes the camera and starts CampaignUploadService with a
 * DocumentUploadRequest, and running that service posts the document and its image to the stub
 * server. Local InvoiceData rows for campaign 1 tie the steps together: one row per document is
 * already present once the camera has sent, and it gets a document id after the upload answers.
 */
package com.ixvalio.antecipadosdk.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.ixvalio.antecipadosdk.Activity.Adapters.CampaignAdapter;
import com.ixvalio.antecipadosdk.Activity.Camera.ANMultCamera;
import com.ixvalio.antecipadosdk.Activity.Tutorial.ANTutorialActivity;
import com.ixvalio.antecipadosdk.Background.CampaignUploadService;
import com.ixvalio.antecipadosdk.Fragments.CameraFragments.ANCameraEletronicFragment;
import com.ixvalio.antecipadosdk.Fragments.CameraFragments.ANCameraReceiptFragment;
import com.ixvalio.antecipadosdk.Enums.EnumDocumentStatus;
import com.ixvalio.antecipadosdk.Enums.EnumTutorialType;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.DocumentUploadRequest;
import com.ixvalio.antecipadosdk.Model.Entity.CameraImage;
import com.ixvalio.antecipadosdk.Model.InvoiceData;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Telas;
import com.ixvalio.antecipadosdk.Utils.BitmapHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import stubserver.Dados;

/** A receipt photographed in the campaign the user takes part in, its upload, the list of sent notes. */
public class NotasTest extends Telas {

    /**
     * Same layout pass as the campaign list test: a fixed-size measure and layout binds the rows
     * so the view holder at the position can be found.
     */
    private CampaignAdapter.CampaignViewHolder linha(ANHomeActivity home, int posicao) {
        RecyclerView lista = (RecyclerView) home.findViewById(R.id.recyclerview_campaign_list);
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 4000);
        return (CampaignAdapter.CampaignViewHolder) lista.findViewHolderForAdapterPosition(posicao);
    }

    /** From the home's "Enviar Notas" to the upload the camera asks for, with one photo. */
    /** The camera of campaign 1 (receipt and electronic notes), opened from the home's "Enviar Notas". */
    private ANMultCamera camera() {
        // A rear camera with orientation 90 is registered in ShadowCamera before the camera screen
        // opens, so that screen finds a device to use.
        Camera.CameraInfo traseira = new Camera.CameraInfo();
        traseira.orientation = 90;
        ShadowCamera.addCameraInfo(0, traseira);
        ANHomeActivity home = home();
        // Row 0 is the campaign the user already takes part in, so its send button opens the
        // camera directly.
        linha(home, 0).button_campaign_send.performClick();
        ANMultCamera camera = proxima(home);
        // The camera fragment is added after the activity starts, so callers must wait for its tag
        // before using it.
        esperar(() -> camera.getSupportFragmentManager().findFragmentByTag("MulticameraFragment") != null);
        return camera;
    }

    private Intent fotografarEEnviar() {
        // The default file name is cupom; fotografarEEnviar(String) lets a test pick another name,
        // as the two-upload test does.
        return fotografarEEnviar("cupom");
    }

    private Intent fotografarEEnviar(String foto) {
        ANMultCamera camera = camera();
        // The receipt fragment is the one first shown under the shared tag.
        ANCameraReceiptFragment recibo = (ANCameraReceiptFragment) camera.getSupportFragmentManager().findFragmentByTag("MulticameraFragment");

        // stand-in for the camera device: the picture it would have saved
        recibo.onImageAvailable(BitmapHelper.save(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888), foto, 90));
        // The saved 40 by 60 bitmap is handed straight to the fragment, and waiting for exactly
        // one thumbnail confirms that the fragment accepted it.
        LinearLayout miniaturas = (LinearLayout) camera.findViewById(R.id.linearlayout_camera_images);
        esperar(() -> miniaturas.getChildCount() == 1);
        // Sending finishes the camera activity, and the shadow records the service it started
        // instead of running it.
        camera.findViewById(R.id.button_camera_send).performClick();
        esperar(camera::isFinishing);
        // Only the service intent comes back, so tests that need the upload must run
        // CampaignUploadService themselves.
        return shadowOf(camera).getNextStartedService();
    }

    @Test
    public void fotoDoCupomFicaGuardadaEVaiParaOEnvio() {
        Intent servico = fotografarEEnviar();

        assertEquals(CampaignUploadService.class.getName(), servico.getComponent().getClassName());
        // The request travels as a parcelable extra: the campaign is the string "1", with one
        // document for the one photo, and one local InvoiceData row already exists for campaign 1
        // before any upload runs.
        DocumentUploadRequest pedido = servico.getParcelableExtra(CampaignUploadService.DOCUMENT_UPLOAD);
        assertEquals("1", pedido.getCampaign());
        assertEquals(1, pedido.getDocuments().size());
        assertEquals(1, InvoiceData.getAllForCampaign(1).size());
    }

    @Test
    public void chaveDaNfeLidaEConferidaNaBaseUnicaEntraUmaVezSo() {
        ANMultCamera camera = camera();
        // The change button swaps in the electronic note reader under the same tag, so the wait
        // checks the fragment's type rather than its presence.
        camera.findViewById(R.id.button_camera_change).performClick();
        esperar(() -> camera.getSupportFragmentManager().findFragmentByTag("MulticameraFragment") instanceof ANCameraEletronicFragment);
        ANCameraEletronicFragment leitor = (ANCameraEletronicFragment) camera.getSupportFragmentManager().findFragmentByTag("MulticameraFragment");
        LinearLayout miniaturas = (LinearLayout) camera.findViewById(R.id.linearlayout_camera_images);

        // stand-in for the ZBar decoder: the scan Result of the access key's bar code
        Result leitura = new Result();
        leitura.setContents("35240511222333000181550010000123451123456786");
        leitura.setBarcodeFormat(BarcodeFormat.CODE128);
        // Passing the Result straight to handleResult feeds the reader without decoding; the
        // lookup of the key then fills the store name read from the thumbnail's tagged
        // CameraImage.
        leitor.handleResult(leitura);
        esperar(() -> miniaturas.getChildCount() == 1);
        CameraImage nfe = (CameraImage) miniaturas.getChildAt(0).getTag();
        assertEquals("LOJA EXEMPLO LTDA", nfe.getDocument().getCampaign().getStoreName());
        // The same key a second time must be refused: the wait looks for the duplicate message in
        // the latest alert, and the thumbnail count stays at one.
        leitor.handleResult(leitura);

        // String.valueOf keeps the comparison from throwing while the dialog message is still
        // null.
        esperar(() -> "Esta nota já foi inserida!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(1, miniaturas.getChildCount());
    }

    @Test
    public void envioLevaANotaAoServidor() {
        Intent servico = fotografarEEnviar();

        // Building the IntentService and calling handleIntent runs the upload on demand; the
        // server data and the local row are then polled because their answers come in later.
        Robolectric.buildIntentService(CampaignUploadService.class, servico).create().handleIntent();
        esperar(() -> Dados.get().objeto("antecipado").getAsJsonArray("documentos").size() == 1);
        JsonObject nota = Dados.get().objeto("antecipado").getAsJsonArray("documentos").get(0).getAsJsonObject();
        assertEquals("52998224725", nota.get("ownerKey").getAsString());
        assertEquals("receipt", nota.get("documentType").getAsString());
        // The local row gets the server's document id only after the upload answers, and the stub
        // stores the image under that same document id.
        esperar(() -> InvoiceData.getAllForCampaign(1).get(0).getDocumentId() != null);
        assertTrue(Dados.get().objeto("antecipado").getAsJsonObject("imagens").has(nota.get("id").getAsString()));
    }

    @Test
    public void duasRemessasSeguidasChegamAsDuasAoServidor() {
        Intent primeira = fotografarEEnviar("cupom");
        Intent segunda = fotografarEEnviar("cupom2");

        // The first upload runs through handleIntent and the second is delivered with
        // onStartCommand on the same instance, start id 2, so a request arriving right after
        // another must still reach the server.
        CampaignUploadService servico = Robolectric.buildIntentService(CampaignUploadService.class, primeira).create().handleIntent().get();
        servico.onStartCommand(segunda, 0, 2);
        // Both local rows must exist and both must have a document id before the server count is
        // checked.
        esperar(() -> InvoiceData.getAllForCampaign(1).size() == 2
                && InvoiceData.getAllForCampaign(1).get(0).getDocumentId() != null
                && InvoiceData.getAllForCampaign(1).get(1).getDocumentId() != null);
        assertEquals(2, Dados.get().objeto("antecipado").getAsJsonArray("documentos").size());
    }

    @Test
    public void tutorialDoCupomVoltaDepoisQueOSistemaEncerraOApp() {
        // as the help screen opens it
        ANTutorialActivity tutorial = abrir(new Intent(RuntimeEnvironment.getApplication(), ANTutorialActivity.class)
                .putExtra(ANTutorialActivity.TUTORIALTYPE, EnumTutorialType.TUTORIAL_TYPE_COUPON));

        // restaurar rebuilds the tutorial as after the system ends the app, and the next arrow
        // must still be shown on the recreated screen.
        ANTutorialActivity restaurado = restaurar(tutorial);
        assertTrue(restaurado.findViewById(R.id.imageview_tutorial_next).isShown());
    }

    @Test
    public void notaEnviadaApareceEmMinhasNotasEOFiltroPorSituacao() {
        // A note is uploaded first so the invoice list has one entry to show and to filter.
        Robolectric.buildIntentService(CampaignUploadService.class, fotografarEEnviar()).create().handleIntent();
        esperar(() -> Dados.get().objeto("antecipado").getAsJsonArray("documentos").size() == 1);

        ANHomeActivity home = home();
        linha(home, 0).button_campaign_details.performClick();
        ANCampaignDetailActivity detalhe = proxima(home);
        detalhe.findViewById(R.id.button_campaigndetail_invoices).performClick();
        ANListInvoicesActivity notas = proxima(detalhe);
        RecyclerView lista = (RecyclerView) notas.findViewById(R.id.recyclerview_listinvoices_list);
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        // The uploaded note is still in PROCESSING status, so choosing the invalid filter below
        // must empty the list and show the empty message.
        assertEquals(EnumDocumentStatus.PROCESSING, InvoiceData.getAllForCampaign(1).get(0).getDocumentStatus());

        // The menu item is fed directly to onOptionsItemSelected, and the counts are checked right
        // after with no wait.
        notas.onOptionsItemSelected(new RoboMenuItem(R.id.menu_invoice_invalid));
        assertEquals(0, lista.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, notas.findViewById(R.id.textview_listinvoices_empty).getVisibility());
    }
}
