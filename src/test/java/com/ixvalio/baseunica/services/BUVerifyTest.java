/*
 * Checks invoice key validation for NF-e keys and NFC-e QR code URLs, local and server CPF and
 * CNPJ checks, and address lookup, with StubServer started before each test. Each server call
 * fills a Resposta whose status and JSON text in dados are read after esperar().
 */
package com.ixvalio.baseunica.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvalio.antecipadosdk.App.ANApplication;
import com.ixvalio.antecipadosdk.Resposta;
import com.ixvalio.antecipadosdk.Services.BaseUnicaCommunication;
import com.ixvalio.baseunica.buCommon.BUUtils;
import com.ixvalio.baseunica.types.BUTypeDocument;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ANApplication.class)
public class BUVerifyTest {

    @Before
    public void servidor() throws Exception {
        StubServer.start();
    }

    @Test
    public void chaveDeNfeEValidadaEPreencheEmitenteENota() throws Exception {
        Resposta<Void> r = new Resposta<>();
        // The 44-digit key is passed in groups of four separated by spaces; the answer groups
        // issuer and invoice data under DadosdoEmitente and DadosdaNFe.
        BaseUnicaCommunication.invoiceValidate("3524 0511 2223 3300 0181 5500 1000 0123 4511 2345 6786", BUTypeDocument.BUTYPE_NFE, r);

        JSONObject nota = new JSONObject(r.esperar().dados);
        assertEquals(200, r.status);
        assertEquals("LOJA EXEMPLO LTDA", nota.getJSONObject("DadosdoEmitente").getString("NomeRazaoSocial"));
        assertEquals("11222333000181", nota.getJSONObject("DadosdoEmitente").getString("CNPJ"));
        assertEquals("12345", nota.getJSONObject("DadosdaNFe").getString("Numero"));
        assertEquals("15/05/2024", nota.getJSONObject("DadosdaNFe").getString("DatadeEmissao"));
    }

    @Test
    public void nfceVemDaUrlDoQrCode() throws Exception {
        Resposta<Void> r = new Resposta<>();
        // For an NFC-e the whole QR code URL is passed; its p parameter holds the 44-digit key
        // followed by pipe-separated fields. The answer uses other field names (emissor,
        // nfce_detail, total) than the NF-e one.
        BaseUnicaCommunication.invoiceValidate("https://nfce.fazenda.example/qrcode?p=35240545578192000156650010000007891123456786|2|1|1|A1B2",
                BUTypeDocument.BUTYPE_NFCE, r);

        JSONObject nota = new JSONObject(r.esperar().dados);
        assertEquals("CAFE CENTRAL LTDA", nota.getJSONObject("emissor").getString("name"));
        assertEquals("789", nota.getJSONObject("nfce_detail").getString("number"));
        assertEquals("45,90", nota.getString("total"));
    }

    @Test
    public void chaveCurtaOuDesconhecidaERecusada() throws Exception {
        Resposta<Void> curta = new Resposta<>();
        // A key of 25 digits, short of 44, is answered with 400.
        BaseUnicaCommunication.invoiceValidate("3524051122233300018155001", BUTypeDocument.BUTYPE_NFE, curta);
        assertEquals(400, curta.esperar().status);

        Resposta<Void> digitoErrado = new Resposta<>();
        // This key differs from the valid one above only in its last digit, the check digit, and
        // is answered with 400.
        BaseUnicaCommunication.invoiceValidate("35240511222333000181550010000123451123456787", BUTypeDocument.BUTYPE_NFE, digitoErrado);
        assertEquals(400, digitoErrado.esperar().status);
    }

    @Test
    public void cpfECnpjComDigitoErradoSaoRecusados() throws Exception {
        // The local checks test check digits; 11111111111 is refused as well.
        assertTrue(BUUtils.buIsValidCPF("52998224725"));
        assertFalse(BUUtils.buIsValidCPF("52998224724"));
        assertFalse(BUUtils.buIsValidCPF("11111111111"));
        assertTrue(BUUtils.buIsValidCNPJ("11222333000181"));
        assertFalse(BUUtils.buIsValidCNPJ("11222333000182"));

        Resposta<Void> cpfErrado = new Resposta<>();
        // The server check refuses a CPF with a wrong check digit with status 400 and this
        // message.
        BUVerify.getInstance().verifyCPF("529.982.247-24", cpfErrado);
        assertEquals(400, cpfErrado.esperar().status);
        assertEquals("Parameter CPF is invalid", cpfErrado.mensagem);

        // The birth date is built at noon in the America/Sao_Paulo zone, and documentValidate
        // takes it as a Date.
        Calendar nascimento = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        nascimento.set(1990, Calendar.MAY, 10, 12, 0);
        Resposta<Void> cpf = new Resposta<>();
        BaseUnicaCommunication.documentValidate("529.982.247-25", nascimento.getTime(), cpf);
        assertEquals("MARIA SOUZA", new JSONObject(cpf.esperar().dados).getString("name"));

        Resposta<Void> cnpjErrado = new Resposta<>();
        // The CNPJ check takes the punctuated form; a wrong final digit gives 400 and the right
        // one gives the company name.
        BUVerify.getInstance().verifyCNPJ("11.222.333/0001-82", cnpjErrado);
        assertEquals(400, cnpjErrado.esperar().status);

        Resposta<Void> cnpj = new Resposta<>();
        BUVerify.getInstance().verifyCNPJ("11.222.333/0001-81", cnpj);
        assertEquals("LOJA EXEMPLO LTDA", new JSONObject(cnpj.esperar().dados).getString("name"));
    }

    @Test
    public void enderecoPeloCepOuPelaRua() throws Exception {
        Resposta<Void> cep = new Resposta<>();
        // A CEP with a dash and a street name are both accepted; the results are keyed "0", "1"
        // and so on, and the zipcode comes back without a dash.
        BaseUnicaCommunication.findAddress("15015-000", cep);
        assertEquals("Rua Bernardino de Campos", new JSONObject(cep.esperar().dados).getJSONObject("0").getString("fullstreetname"));

        Resposta<Void> rua = new Resposta<>();
        BaseUnicaCommunication.findAddress("faria lima", rua);
        assertEquals("15090000", new JSONObject(rua.esperar().dados).getJSONObject("0").getString("zipcode"));
    }
}
