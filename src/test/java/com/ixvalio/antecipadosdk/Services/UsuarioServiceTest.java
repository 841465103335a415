/*
 * Covers user sign-in by person token and by CPF or email with password, the refusals for an
 * unknown token, a wrong password and an account not yet validated, and push registration followed
 * by unregistering. StubServer is started once for the class instead of before each test.
 * entrarComToken builds an ANToken with no listener and the test domain, calls authToken and waits
 * for the answer; a successful answer is turned into a saved User through migrateFromBaseUser,
 * after which User.getAccount and the other static checks read it.
 */
package com.ixvalio.antecipadosdk.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonArray;
import com.ixvalio.antecipadosdk.GCMNotification.AntecipadoPushRegistration;

import com.ixvalio.antecipadosdk.App.ANApplication;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.ResponseDefault;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.RetroError;
import com.ixvalio.antecipadosdk.Model.API.DeviceModel;
import com.ixvalio.antecipadosdk.Model.API.PushAPI.PushTokenRequest;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.AuthenticationLoginRequest;
import com.ixvalio.antecipadosdk.Model.API.UserAPI.UserDataResponse;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.PreConfig.ANToken;
import com.ixvalio.antecipadosdk.Resposta;
import com.ixvalio.antecipadosdk.Utils.ANUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Dados;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ANApplication.class)
public class UsuarioServiceTest {

    @BeforeClass
    public static void servidor() throws Exception {
        StubServer.start();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private Resposta<UserDataResponse> entrarComToken(String token) throws Exception {
        // No result listener is given, since the answer is taken from the Resposta instead.
        ANToken anToken = new ANToken(null, token);
        anToken.setDomain("br.com.pritelin");
        Resposta<UserDataResponse> r = new Resposta<>();
        AntecipadoNewService.getUserAPI(context).authToken(anToken, r);
        return r.esperar();
    }

    @Test
    public void entraPeloTokenDaPessoaEGuardaAConta() throws Exception {
        Resposta<UserDataResponse> r = entrarComToken("tok-maria-7f3a");

        // Only after migrateFromBaseUser and save does User.getAccount see the account.
        assertTrue(r.valor.isStatusSuccess());
        User user = User.migrateFromBaseUser(r.valor.getData());
        user.save();
        User conta = User.getAccount();
        assertEquals("u1", conta.getUserID());
        // getDocumentOnlyNumbers gives the CPF without punctuation.
        assertEquals("52998224725", conta.getDocumentOnlyNumbers());
        assertEquals("1990-05-10", conta.getDateOfBirth());
        assertEquals("São José do Rio Preto", conta.getCity());
        assertEquals("17999990000", conta.getPhoneNumber());
        assertTrue(User.isValidProfile());
        // The token used to sign in is recognised as a stored user token.
        assertTrue(User.userTokenExists("tok-maria-7f3a"));
    }

    @Test
    public void tokenDesconhecidoVoltaErro401() throws Exception {
        Resposta<UserDataResponse> r = entrarComToken("tok-inexistente");

        // A refused token leaves valor null and puts the failure in erro, whose body RetroError
        // parses into a status and the 401 code.
        assertNull(r.valor);
        RetroError erro = RetroError.getBodyFromRetrofitError(r.erro);
        assertTrue(erro.isStatusError());
        assertEquals(401, erro.getCode());
        assertNull(User.getAccount());
    }

    @Test
    public void entraComCpfESenha() throws Exception {
        Resposta<UserDataResponse> r = new Resposta<>();
        // A CPF with dots and dash is accepted as the login.
        AntecipadoNewService.getUserAPI(context).loginWithPass(new AuthenticationLoginRequest("529.982.247-25", "senha123"), r);

        User.migrateFromBaseUser(r.esperar().valor.getData()).save();
        assertEquals("maria@exemplo.com", User.getAccount().getEmail());
    }

    @Test
    public void senhaErradaEContaNaoValidadaSaoRecusadas() throws Exception {
        Resposta<UserDataResponse> errada = new Resposta<>();
        AntecipadoNewService.getUserAPI(context).loginWithPass(new AuthenticationLoginRequest("maria@exemplo.com", "errada"), errada);
        // A wrong password arrives as an error, with its message read from the error body.
        assertEquals("Usuário ou senha inválidos", RetroError.getBodyFromRetrofitError(errada.esperar().erro).getMessage());

        Resposta<UserDataResponse> naoValidada = new Resposta<>();
        AntecipadoNewService.getUserAPI(context).loginWithPass(new AuthenticationLoginRequest("joao@exemplo.com", "outra456"), naoValidada);
        // An account not yet validated arrives as a normal answer, not an error: status not
        // success, code 203.
        assertFalse(naoValidada.esperar().valor.isStatusSuccess());
        assertEquals(203, naoValidada.valor.getCode());
    }

    @Test
    public void semTokenDePushGuardadoOAparelhoSaiDoPush() throws Exception {
        User.migrateFromBaseUser(entrarComToken("tok-maria-7f3a").valor.getData()).save();
        // The device id is set in secure settings before DeviceModel is built from the context.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "aparelho-maria");
        PushTokenRequest pedido = new PushTokenRequest();
        pedido.setUserID("u1");
        pedido.setToken("token-push-maria");
        pedido.setDomain(ANUtils.getPackageName(context));
        pedido.setEnvironment("P");
        pedido.setDevice(new DeviceModel(context));
        Resposta<ResponseDefault> registro = new Resposta<>();
        AntecipadoNewService.getPushAPI(context).register(pedido, registro);
        assertTrue(registro.esperar().valor.isStatusSuccess());
        // The push array is read from the server's live data, so the later loop sees its size
        // change without reading it again.
        JsonArray push = Dados.get().objeto("antecipado").getAsJsonArray("push");
        assertEquals(1, push.size());

        // The push is removed in the background, so the loop runs the main looper and sleeps 20 ms
        // per turn until the array is empty or 30 seconds have passed.
        AntecipadoPushRegistration.unregisterPush(context);
        for (long fim = System.currentTimeMillis() + 30000; push.size() > 0 && System.currentTimeMillis() < fim; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, push.size());
    }
}
