/*
 * Sends one invoice through the document upload, lists the user's documents back and downloads the
 * stored image, checking the same id, type, status and data at each step. Before each test the
 * server is started, the app key and secret are set, and a user "u1" with a punctuated CPF is
 * saved. corpo builds the multipart body from a DocumentUploadRequest filled by
 * loadFromInvoiceData, so the invoice fields flow from InvoiceData into the parts sent.
 */
package com.ixvalio.antecipadosdk.Services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixvalio.antecipadosdk.AntecipadoConfig;
import com.ixvalio.antecipadosdk.App.ANApplication;
import com.ixvalio.antecipadosdk.Enums.EnumDocumentStatus;
import com.ixvalio.antecipadosdk.Enums.EnumInputTypes;
import com.ixvalio.antecipadosdk.Listener.ProgressTypedFile;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.DocumentResponse;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.DocumentUploadRequest;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.DocumentUploadResponse;
import com.ixvalio.antecipadosdk.Model.API.Document;
import com.ixvalio.antecipadosdk.Model.API.InvoiceDataUpload;
import com.ixvalio.antecipadosdk.Model.InvoiceData;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Resposta;
import com.ixvalio.antecipadosdk.Utils.BitmapHelper;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedString;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ANApplication.class)
public class DocumentoServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void servidor() throws Exception {
        StubServer.start();
        AntecipadoConfig.getInstance().setAntecipadoAppId(context.getString(R.string.antecipado_app_key));
        AntecipadoConfig.getInstance().setAntecipadoAppSecret(context.getString(R.string.antecipado_app_secret));
        // The CPF is stored with dots and dash, while the document listing later queries the
        // digits-only form of the same number.
        User maria = new User();
        maria.userID = "u1";
        maria.document = "529.982.247-25";
        maria.save();
    }

    /** The multipart body of one document, as the SDK's upload service builds it. */
    private MultipartTypedOutput corpo(DocumentUploadRequest pedido, int i) {
        Document d = pedido.getDocuments().get(i);
        InvoiceDataUpload dados = d.getCampaign();
        MultipartTypedOutput out = new MultipartTypedOutput();
        out.addPart("campaign", new TypedString(pedido.getCampaign()));
        out.addPart("ownerKey", new TypedString(pedido.getOwnerKey()));
        // The progress callback does nothing, since the test checks only the answer; the file path
        // is the request's i-th file.
        out.addPart("file[]", new ProgressTypedFile("image/*", new File(pedido.getFile().get(i)), 1, (id, enviados, total) -> { }));
        // The documents index stays 0 for any i because each body carries one document.
        out.addPart("documents[0][arquivo]", new TypedString(d.getFile()));
        out.addPart("documents[0][tipo]", new TypedString(d.getType().getValue()));
        out.addPart("documents[0][dados][dataNota]", new TypedString(dados.getDate()));
        out.addPart("documents[0][dados][numero]", new TypedString(dados.getNumber()));
        out.addPart("documents[0][dados][valor]", new TypedString(dados.getValue()));
        out.addPart("documents[0][dados][emitenteCnpj]", new TypedString(dados.getStoreDocument()));
        out.addPart("documents[0][dados][emitenteRazaoSocial]", new TypedString(dados.getStoreName()));
        return out;
    }

    @Test
    public void notaEnviadaVoltaNaListaComSuaImagem() throws Exception {
        // These exact bytes must come back from the image download at the end.
        byte[] foto = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5, (byte) 0xff, (byte) 0xd9};
        InvoiceData nota = new InvoiceData();
        // BitmapHelper.save writes the bytes to a file and only its name is kept on the invoice.
        nota.setFilename(BitmapHelper.save(foto).getName());
        nota.setCampaignId(1);
        nota.setDocumentType(EnumInputTypes.NFE);
        // The date is given in epoch milliseconds; the listing checks its day in day/month/year
        // form.
        nota.setDocumentDate(new Date(1715774400000L));
        nota.setDocumentNumber("12345");
        nota.setDocumentValue(1234.56);
        nota.setStoreDocument("11222333000181");
        nota.setStoreName("LOJA EXEMPLO LTDA");
        // Marking it uploading and saving it makes it the first row getAllForUploading returns, as
        // the next assertion checks.
        nota.setUploading(true);
        nota.save();
        assertEquals(nota.getId(), InvoiceData.getAllForUploading().get(0).getId());
        // The campaign is given as the string "1", matching setCampaignId(1) above.
        DocumentUploadRequest pedido = new DocumentUploadRequest("1");
        pedido.loadFromInvoiceData(nota);

        Resposta<List<DocumentUploadResponse>> envio = new Resposta<>();
        // This API variant takes null as its second argument, where the listing below passes a
        // date pattern and the image call passes true.
        CampaignService.getDocumentApi(context, null).sendDocuments(corpo(pedido, 0), envio);
        DocumentUploadResponse enviado = envio.esperar().valor.get(0);
        // The upload answers a status string, which EnumDocumentStatus.setDocumentStatus maps to
        // PROCESSING.
        assertEquals(EnumDocumentStatus.PROCESSING, EnumDocumentStatus.setDocumentStatus(enviado.getStatus()));

        Resposta<List<DocumentResponse>> lista = new Resposta<>();
        // The listing is asked for the digits-only CPF and campaign 1, with a date pattern that
        // includes seconds.
        CampaignService.getDocumentApi(context, "yyyy-MM-dd HH:mm:ss").getDocuments("52998224725", 1, lista);
        DocumentResponse doc = lista.esperar().valor.get(0);
        // The listed document carries the id the upload returned, which ties this entry to the
        // sent invoice.
        assertEquals(enviado.getId(), doc.getIdDocument());
        assertEquals(EnumInputTypes.NFE, doc.getDocumentType());
        assertEquals(EnumDocumentStatus.PROCESSING, doc.getDocumentStatus());
        assertEquals("LOJA EXEMPLO LTDA", doc.getDocumentData().getInvoice().getStoreName());
        assertEquals("15/05/2024", doc.getDocumentData().getInvoice().getDate());
        // The value is a double, so it is compared within 0.001.
        assertEquals(1234.56, doc.getDocumentData().getInvoice().getValue(), 0.001);

        Resposta<Response> imagem = new Resposta<>();
        // The image id comes from the listed document, not from the upload answer.
        CampaignService.getDocumentApi(context, true).getDocumentImage(doc.getDocumentData().getImages().getIdImage(), 0, imagem);
        // The body of the raw Response is read as a TypedByteArray and must equal the bytes saved
        // at the start.
        assertArrayEquals(foto, ((TypedByteArray) imagem.esperar().valor.getBody()).getBytes());
    }
}
