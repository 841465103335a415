/*
 * Tests the parking-spot screen, hosted in the generic content container, where the spot is kept
 * as one Marcacao record. A spot comes from a scanned QR code or from the floor and sector wheels
 * of the manual screen, and a camera photo can be attached to it. Each source is a screen started
 * for a result, and the test plays that screen's answer back into the container. The fragment then
 * stores or rejects the answer and updates the place label and result area; deleting empties the
 * record table.
 */
package br.com.pritelin.ui.ondeparei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.ondeparei.Marcacao;
import br.com.pritelin.ui.notificacoes.ConteudoContainerActivity_;

import com.orm.query.Select;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import antistatic.spinnerwheel.AbstractWheel;

@RunWith(RobolectricTestRunner.class)
public class OndePareiTest {

    private Application app;
    /**
     * The container activity built around OndePareiFragment_ before each test.
     */
    private ConteudoContainerActivity_ tela;

    @Before
    public void abrir() {
        app = RuntimeEnvironment.getApplication();
        // The intent names the fragment class for the container to host and the title it shows.
        tela = Robolectric.buildActivity(ConteudoContainerActivity_.class, ConteudoContainerActivity_.intent(app)
                .fragmentClazz(OndePareiFragment_.class).titulo("Onde parei").get()).setup().get();
    }

    /** Answers the screen the fragment started for a result, as the started screen would. */
    private Intent responder(int codigo, Intent dados) {
        // Takes the oldest pending request, so each call must follow exactly one click that
        // started a screen for a result.
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        shadowOf(tela).receiveResult(pedido.intent, codigo, dados);
        // The request's intent is returned so a caller can check what was started.
        return pedido.intent;
    }

    private String local() {
        return ((TextView) tela.findViewById(R.id.local)).getText().toString();
    }

    @Test
    public void qrCodeLidoGuardaPisoESetorEInvalidoAvisa() {
        tela.findViewById(R.id.scan).performClick();
        // Floor and sector come on separate lines; they are stored as scanned and shown joined by
        // a space.
        responder(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "G1\nE"));
        assertEquals("G1 E", local());
        assertEquals("G1\nE", Select.from(Marcacao.class).first().getAndar());

        // a floor not in R.array.pisos is rejected and the stored place stays
        tela.findViewById(R.id.scan).performClick();
        // The count staying at 1 confirms that no second record was added for the rejected code.
        responder(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Z9 A"));
        assertEquals(app.getString(R.string.qrcode_codigo_invalido),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.texto_dialog)).getText().toString());
        assertEquals(1L, Select.from(Marcacao.class).count());

        tela.findViewById(R.id.excluir).performClick();
        assertEquals(0L, Select.from(Marcacao.class).count());
    }

    @Test
    public void rodasDePisoESetorGuardamOLocal() {
        tela.findViewById(R.id.marcacaoManual).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        MarcacaoManualActivity_ manual = Robolectric.buildActivity(MarcacaoManualActivity_.class, pedido.intent).setup().get();
        ((AbstractWheel) manual.findViewById(R.id.wheelPiso)).setCurrentItem(2);
        ((AbstractWheel) manual.findViewById(R.id.wheelSetor)).setCurrentItem(1);
        manual.findViewById(R.id.salvar).performClick();
        // The manual screen's result is handed back by hand, as the system would when that screen
        // closes.
        shadowOf(tela).receiveResult(pedido.intent, shadowOf(manual).getResultCode(), shadowOf(manual).getResultIntent());

        Marcacao marcacao = Select.from(Marcacao.class).first();
        assertEquals("G1", marcacao.getAndar());
        assertEquals("F", marcacao.getSetor());
        assertEquals("G1 F", local());
    }

    @Test
    public void fotoTiradaEMostradaEExcluidaNoVisualizador() throws Exception {
        // Camera permission and mounted storage are set before the tap that asks for the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tela.findViewById(R.id.foto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its picture where it was told
        Uri saida = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40 by 30 JPEG to the requested output path, as the camera app would.
        try (FileOutputStream arquivo = new FileOutputStream(saida.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, arquivo);
        }
        // RESULT_OK comes with null data, so the fragment must find the photo at the path it chose
        // rather than in the result intent.
        shadowOf(tela).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertNotNull(Select.from(Marcacao.class).first().getPathFoto());
        View resultado = tela.findViewById(R.id.resultado);
        assertEquals(View.VISIBLE, resultado.getVisibility());

        resultado.findViewById(R.id.verFoto).performClick();
        ShadowActivity.IntentForResult ver = shadowOf(tela).getNextStartedActivityForResult();
        VerFotoActivity_ visualizador = Robolectric.buildActivity(VerFotoActivity_.class, ver.intent).setup().get();
        visualizador.findViewById(R.id.excluir).performClick();
        // Only the viewer's result code is passed back; that alone must remove the spot and hide
        // the result area.
        shadowOf(tela).receiveResult(ver.intent, shadowOf(visualizador).getResultCode(), null);
        assertEquals(0L, Select.from(Marcacao.class).count());
        assertEquals(View.GONE, resultado.getVisibility());
    }
}
