/*
 * Wraps the injected REST client for the rest of the app. Each method builds a request object,
 * wraps it with an operation name through criarRequest, sends it through serviceMapper, and turns
 * the reply into a domain value, a boolean or an exception. The error handler installed in init
 * means any call can come back null. Callers get that null back, get an empty default or a
 * ConnectionException, or, through validateResponse, get server statuses turned into
 * DataException, ServerException or LogoffException. Character unlocks are saved locally first and
 * marked synced only after the server answers OK. Most requests carry shoppingId, read from a
 * string resource.
 */
package br.com.pritelin.integration.service.mapper;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import br.com.pritelin.R;
import br.com.pritelin.bean.adora.Adora;
import br.com.pritelin.bean.adora.filtros.FiltrosAdora;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.bean.mensagem.Mensagem;
import br.com.pritelin.bean.menu.Menu;
import br.com.pritelin.bean.menuordenado.MenuOrdenado;
import br.com.pritelin.bean.promocao.VerificaTokenRequest;
import br.com.pritelin.bean.promocao.VerificaTokenResponse;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.NetworkUtil;
import br.com.pritelin.integration.Request;
import br.com.pritelin.integration.bean.BaseResponse;
import br.com.pritelin.integration.bean.ImageResponse;
import br.com.pritelin.integration.bean.adora.BuscaAdoraRequest;
import br.com.pritelin.integration.bean.adora.BuscaAdoraResponse;
import br.com.pritelin.integration.bean.adora.filtros.FiltrosRequest;
import br.com.pritelin.integration.bean.adora.filtros.FiltrosResponse;
import br.com.pritelin.integration.bean.alerta.reponse.ConfigAlert;
import br.com.pritelin.integration.bean.alerta.reponse.ConfigAlertResponse;
import br.com.pritelin.integration.bean.alerta.request.ConfigAlertRequest;
import br.com.pritelin.integration.bean.alterarLogin.AlterarLoginPaypalRequest;
import br.com.pritelin.integration.bean.alterarSenha.AlterarSenhaRequest;
import br.com.pritelin.integration.bean.atualizacao.AtualizacaoRequest;
import br.com.pritelin.integration.bean.autenticacao.AutenticacaoResponse;
import br.com.pritelin.integration.bean.autenticacao.ConfirmarAlteracaoRequest;
import br.com.pritelin.integration.bean.autenticacao.Status;
import br.com.pritelin.integration.bean.conteudo.especifico.ConteudoEspecificoRequest;
import br.com.pritelin.integration.bean.conteudo.especifico.ConteudoEspecificoResponse;
import br.com.pritelin.integration.bean.conteudo.scroll.ConteudoScrollRequest;
import br.com.pritelin.integration.bean.conteudo.scroll.ConteudoScrollResponse;
import br.com.pritelin.integration.bean.furafila.FurafilaRequest;
import br.com.pritelin.integration.bean.loginpaypal.LinkLoginPayPalRequest;
import br.com.pritelin.integration.bean.loginpaypal.LinkLoginPayPalResponse;
import br.com.pritelin.integration.bean.menu.ConfigMenuRequest;
import br.com.pritelin.integration.bean.menu.ConfigMenuResponse;
import br.com.pritelin.integration.bean.menuordenado.MenuOrdenadoRequest;
import br.com.pritelin.integration.bean.menuordenado.MenuOrdenadoResponse;
import br.com.pritelin.integration.bean.notificacao.ConfirmacaoLeituraRequest;
import br.com.pritelin.integration.bean.notificacao.NotificacaoRequest;
import br.com.pritelin.integration.bean.notificacao.NotificacaoResponse;
import br.com.pritelin.integration.bean.pagamento.DadosPagamento;
import br.com.pritelin.integration.bean.pagamento.ReciboPagamento;
import br.com.pritelin.integration.bean.pagamento.request.ConfirmarPagamentoRequest;
import br.com.pritelin.integration.bean.pagamento.request.DadosPagamentoRequest;
import br.com.pritelin.integration.bean.pagamento.request.EnviarEmailRequest;
import br.com.pritelin.integration.bean.pagamento.request.PagamentoRequest;
import br.com.pritelin.integration.bean.pagamento.response.ConfirmarPagamentoResponse;
import br.com.pritelin.integration.bean.pagamento.response.DadosPagamentoResponse;
import br.com.pritelin.integration.bean.pagamento.response.ListarPagamentoResponse;
import br.com.pritelin.integration.bean.pagamento.response.PagamentoResponse;
import br.com.pritelin.integration.bean.pagamento.response.TipoLogin;
import br.com.pritelin.integration.bean.registerdevice.RegisterDeviceRequest;
import br.com.pritelin.integration.bean.sync.PromotionStoresResponse;
import br.com.pritelin.integration.bean.sync.SummaryResponse;
import br.com.pritelin.integration.bean.sync.SyncRequest;
import br.com.pritelin.integration.bean.sync.SyncResponse;
import br.com.pritelin.integration.bean.usuarioRequest.FotoRequest;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.exception.DataException;
import br.com.pritelin.integration.exception.LoginException;
import br.com.pritelin.integration.exception.LogoffException;
import br.com.pritelin.integration.exception.ServerException;
import br.com.pritelin.natal.model.Character;
import br.com.pritelin.natal.model.CharactersRequest;
import br.com.pritelin.natal.model.CharactersResponse;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.util.CollectionUtils;

/**
 * Singleton bean, so every caller shares one instance; the synchronized methods below therefore
 * lock on that single object.
 */
@EBean(scope = EBean.Scope.Singleton)
public class PritelinServiceMapper {

    public static final String BASE_URL = "https://app.shopping-center.example/app";
    public static final String BASE_WEB_URL = "https://app.shopping-center.example/app.web";

    /**
     * Root context from the annotation framework; used only for the connectivity checks in the
     * character methods.
     */
    @RootContext
    Context context;

    /**
     * Generated REST client that performs every network call in this class.
     */
    @RestService
    ServiceMapper serviceMapper;

    /**
     * Shopping id from string resources, attached to most requests; a few methods take their own
     * shopping argument instead.
     */
    @StringRes(R.string.id_shopping)
    String shoppingId;

    /**
     * Runs after injection has set serviceMapper, so the handler is in place before any public
     * method calls the client; this is why every serviceMapper result below is checked for null.
     */
    @AfterInject
    void init() {
        serviceMapper.setRestErrorHandler(new RestErrorHandler() {
            @Override
            public void onRestClientExceptionThrown(NestedRuntimeException nestedRuntimeException) {
                // Erros REST são ignorados; as chamadas retornam null.
            }
        });
    }

    /**
     * Returns the local character list, refreshed from the server when online and logged in. A
     * failed push of pending local unlocks returns the list without fetching server state, so
     * those unlocks are not overwritten.
     */
    public List<Character> getCharacters(String deviceId) {
        if (NetworkUtil.hasInternetConnection(context) && Usuario.userIsLogged()) {
            Usuario currentUser = Usuario.findUnique();
            List<Character> unSynchronizedCharacters = Character.getUnSynchronizedCharacters();
            // Pending local changes are pushed first; fetching server state before that could mark
            // a character disabled that the user has just unlocked offline.
            if (!CollectionUtils.isEmpty(unSynchronizedCharacters)) {
                if (!unlockUnSynchronizedCharacters(deviceId)) {
                    return Character.getAllCharacters();
                }
            }

            CharactersResponse response = serviceMapper.getActiveCharacters(currentUser.getCpf(), shoppingId, deviceId);
            // A null or non-OK reply leaves local rows untouched, and the local list is still
            // returned below.
            if (validateResponseWithoutException(response)) {
                List<Character> localCharacters = Character.getAllCharacters();
                // Each local character takes the server's view: with local A, B and C and a reply
                // holding A and C, A and C become enabled, B disabled, and all three synced.
                for (Character character : localCharacters) {
                    character.setSynced(true);
                    if (response.contains(character)) {
                        character.setEnabled(true);
                    } else {
                        character.setEnabled(false);
                    }
                    character.save();
                }
            }
        }
        // Read again from storage so the saved flags are reflected; offline or logged-out callers
        // get the local list unchanged.
        return Character.getAllCharacters();
    }

    /**
     * Null throws. Otherwise the character is enabled and saved as unsynced before any network
     * work, so the unlock survives offline use. Returns true only when the server accepts the full
     * enabled list.
     */
    public boolean unlockCharacter(Character character, String deviceId) {
        if (character == null) {
            throw new RuntimeException("Character cannot be null.");
        }
        character.setEnabled(true);
        character.setSynced(false);
        character.save();
        if (NetworkUtil.hasInternetConnection(context) && Usuario.userIsLogged()) {
            Usuario currentUser = Usuario.findUnique();
            // Sends every enabled character, not only this one, so the server receives the
            // complete set in one request.
            List<Character> enabledCharacters = Character.getEnabledCharacters();
            CharactersRequest request = new CharactersRequest(enabledCharacters);
            BaseResponse response = serviceMapper.updateActiveCharacters(request, currentUser.getCpf(), shoppingId, deviceId);
            if (validateResponseWithoutException(response)) {
                // Only the characters actually sent are marked synced, and only after an OK reply.
                // On false the character stays enabled and unsynced, so a later getCharacters call
                // can push it again.
                for (Character c : enabledCharacters) {
                    c.setSynced(true);
                    c.save();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Empty or null name throws; an unknown name returns false without changing anything stored.
     */
    public boolean unlockCharacter(String characterName, String deviceId) {
        if (TextUtils.isEmpty(characterName)) {
            throw new RuntimeException("Name fo Character cannot be null or empty.");
        }
        Character character = Character.getCharacterByName(characterName);
        if (character == null) {
            return false;
        }

        return unlockCharacter(character, deviceId);
    }

    /**
     * Same contract as the name lookup, but the character is found by its target value.
     */
    public boolean unlockCharacterByTarget(String target, String deviceId){
        if (TextUtils.isEmpty(target)) {
            throw new RuntimeException("Name fo Character cannot be null or empty.");
        }
        Character character = Character.getCharacterByTarget(target);
        if (character == null) {
            return false;
        }
        return unlockCharacter(character, deviceId);
    }

    /**
     * Same request as unlockCharacter, without first changing any character. getCharacters uses it
     * to push pending unlocks; true only on an OK reply.
     */
    private boolean unlockUnSynchronizedCharacters(String deviceId) {
        if (NetworkUtil.hasInternetConnection(context) && Usuario.userIsLogged()) {
            Usuario currentUser = Usuario.findUnique();
            List<Character> enabledCharacters = Character.getEnabledCharacters();
            CharactersRequest request = new CharactersRequest(enabledCharacters);
            BaseResponse response = serviceMapper.updateActiveCharacters(request, currentUser.getCpf(), shoppingId, deviceId);
            if (validateResponseWithoutException(response)) {
                for (Character c : enabledCharacters) {
                    c.setSynced(true);
                    c.save();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the image data from the server, or null when imageId is empty, cannot be parsed, or
     * no reply arrives.
     */
    public String getImageFromServer(String imageId) {
        String imageData = null;
        if (!TextUtils.isEmpty(imageId)) {
            // imageId no formato "chave=id&chave=tipo[&chave=subtipo]"
            String strImageId = null, strImageType = null;
            try {
                // Only the text after the first "=" of each part is kept. "id=10&tipo=2" gives id
                // "10" and type "2". A part without "=", or a single part, throws and is logged;
                // id or type then stays null and null is returned.
                strImageId = imageId.split("&")[0].split("=")[1];
                strImageType = imageId.split("&")[1].split("=")[1];
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            ImageResponse response;
            if (!TextUtils.isEmpty(strImageId) && !TextUtils.isEmpty(strImageType)) {
                // Two parts use the two-argument call. With three or more, only the third part is
                // read as subtype: "id=10&tipo=2&sub=3" calls getImage with "10", "2" and "3".
                if (imageId.split("&").length > 2) {
                    // A third part with no "=" (for example "a=10&b=2&c") gives an empty subtype,
                    // so null is returned.
                    String[] subTypeParts = imageId.split("&")[2].split("=");
                    String strImageSubType = subTypeParts.length > 1 ? subTypeParts[1] : null;
                    if (!TextUtils.isEmpty(strImageSubType)) {
                        response = serviceMapper.getImage(strImageId, strImageType, strImageSubType);
                    } else {
                        return imageData;
                    }
                } else {
                    response = serviceMapper.getImage(strImageId, strImageType);
                }

                // A null reply from the swallowed REST error leaves imageData null.
                if (response != null) {
                    imageData = response.getData();
                }
            }
        }
        return imageData;
    }

    public PromotionStoresResponse getPromotionStores(String deviceId) {
        return serviceMapper.getPromotionStores(deviceId, shoppingId);
    }

    /**
     * imageId must not be null. Every "imageId=" in it is removed, so "imageId=42" sends "42"; a
     * missing reply returns null.
     */
    public String getPromotionStoreImage(String imageId) {
        ImageResponse response = serviceMapper.getPromotionStoreImage(imageId.replace("imageId=", ""));
        return response == null ? null : response.getData();
    }

    /**
     * Each section getter below sends getContentOf with a fixed section key plus the device id,
     * the caller's data value and shoppingId, and returns the reply as is, null on a REST error.
     */
    public SyncResponse getMap(String deviceId, String data) {
        return serviceMapper.getContentOf("rota", deviceId, data, shoppingId);
    }

    public SyncResponse getHome(String deviceId, String data) {
        return serviceMapper.getContentOf("home", deviceId, data, shoppingId);
    }

    public SyncResponse getStores(String deviceId, String data) {
        return serviceMapper.getContentOf("lojas", deviceId, data, shoppingId);
    }

    public SyncResponse getRestaurants(String deviceId, String data) {
        return serviceMapper.getContentOf("alimentacao", deviceId, data, shoppingId);
    }

    public SyncResponse getServices(String deviceId, String data) {
        return serviceMapper.getContentOf("servicos", deviceId, data, shoppingId);
    }

    public SyncResponse getShoppingInformation(String deviceId, String data) {
        return serviceMapper.getContentOf("sobre", deviceId, data, shoppingId);
    }

    public SyncResponse getAdvertising(String deviceId, String data) {
        return serviceMapper.getContentOf("anuncio", deviceId, data, shoppingId);
    }

    public SyncResponse getCinema(String deviceId, String data) {
        return serviceMapper.getContentOf("cinema", deviceId, data, shoppingId);
    }

    public SyncResponse getPromotions(String deviceId, String data) {
        return serviceMapper.getContentOf("promotions", deviceId, data, shoppingId);
    }

    public SyncResponse getCampaings(String deviceId, String data) {
        return serviceMapper.getContentOf("campaigns", deviceId, data, shoppingId);
    }

    /**
     * Returns the raw summary reply, null on a REST error.
     */
    public SummaryResponse getSummary(String deviceId) {
        return serviceMapper.getSummary(deviceId, shoppingId);
    }

    /**
     * Sends the same "rota" key as getMap, so both return the same content.
     */
    public SyncResponse getMaps(String deviceId, String data) {
        return serviceMapper.getContentOf("rota", deviceId, data, shoppingId);
    }

    public SyncResponse getStyleGuide(String deviceId, String data) {
        return serviceMapper.getContentOf("guia_estilo", deviceId, data, shoppingId);
    }

    /**
     * Sets the platform code on the caller's object before sending, so the argument is modified.
     * validateResponse gives true on OK, throws on error, server error or logoff, and gives false
     * otherwise.
     */
    public boolean cadastrarUsuario(br.com.pritelin.integration.bean.autenticacao.Usuario usuario) throws ServerException, DataException, LogoffException {
        usuario.setPlataforma("G");
        return validateResponse(serviceMapper.baseRequest(criarRequest(Methods.CADASTRO, usuario)));
    }

    public boolean salvarPerfil(br.com.pritelin.integration.bean.autenticacao.Usuario usuario) throws ServerException, DataException, LogoffException {
        usuario.setPlataforma("G");
        return validateResponse(serviceMapper.baseRequest(criarRequest(Methods.PERFIL, usuario)));
    }

    /**
     * Builds a user carrying only email and photo.
     */
    public boolean salvarFoto(String email, String foto) throws ServerException, DataException, LogoffException {
        return validateResponse(serviceMapper.baseRequest(criarRequest(Methods.SALVAR_FOTO, br.com.pritelin.integration.bean.autenticacao.Usuario.builder().email(email).foto(foto).build())));
    }

    /**
     * Sent as given; the result follows the validateResponse contract.
     */
    public boolean enviarConfigAlert(ConfigAlertRequest configAlertRequest) throws ServerException, DataException, LogoffException {
        return validateResponse(serviceMapper.baseRequest(criarRequest(Methods.CONFIG_ALERT, configAlertRequest)));
    }

    /**
     * Never throws on status: false covers both a missing reply and any status other than OK. The
     * platform code and version string are fixed in the request.
     */
    public boolean registerDevice(String token, String deviceId) {
        RegisterDeviceRequest request = RegisterDeviceRequest.builder()
                .token(token)
                .deviceId(deviceId)
                .platform("G")
                .shopping(shoppingId)
                .version("5.2.4")
                .build();

        return validateResponseWithoutException(serviceMapper.registerDevice(request));
    }

    /**
     * Null when no reply arrives; the menu itself may also be null if the reply holds none.
     */
    public Menu configMenu() {
        ConfigMenuResponse response = serviceMapper.configMenu(criarRequest(Methods.CONFIG_MENU, ConfigMenuRequest.builder().shopping(shoppingId).build()));
        return response != null ? response.getMenu() : null;
    }

    public List<MenuOrdenado> configMenuOrdenado() {
        MenuOrdenadoResponse response = serviceMapper.configMenuOrdenado(criarRequest(Methods.CONFIG_MENU_ORDENADO, MenuOrdenadoRequest.builder().shopping(shoppingId).build()));
        return response != null ? response.getMenu() : null;
    }

    /**
     * Converts the returned profile to the local Usuario bean through fromService. Null when no
     * reply arrives or the status matches none of the handled cases.
     */
    public Usuario autenticarUsuario(br.com.pritelin.integration.bean.autenticacao.Usuario usuario) throws ServerException, DataException, LogoffException {
        usuario.setPlataforma("G");
        AutenticacaoResponse response = serviceMapper.autenticacaoRequest(criarRequest(Methods.LOGIN, usuario));
        return validateResponse(response) ? Usuario.fromService(response.getPerfil()) : null;
    }

    /**
     * Returns the service-side profile, not the local bean, and modifies the caller's object by
     * setting the platform code.
     */
    public br.com.pritelin.integration.bean.autenticacao.Usuario autenticacaoRedeSocial(br.com.pritelin.integration.bean.autenticacao.Usuario usuario) throws ServerException, DataException, LoginException, LogoffException {
        usuario.setPlataforma("G");
        AutenticacaoResponse response = serviceMapper.autenticacaoRequest(criarRequest(Methods.LOGIN_REDE_SOCIAL, usuario));
        // Checked before validateResponse, so CPF_UNICO becomes a LoginException carrying the
        // primary e-mail rather than a plain false.
        if (response != null && response.getStatus() == Status.CPF_UNICO) {
            throw new LoginException(response.getEmailPrimario());
        }
        return validateResponse(response) ? response.getPerfil() : null;
    }

    /**
     * @return A url de login do PayPal para o WebView, ou null se o status não for OK.
     * @throws ConnectionException se não houver resposta do servidor.
     */
    public String buscarLinkLoginPayPal(String deviceId, String idShopping) throws ConnectionException {
        // Uses the idShopping argument, not the shoppingId field.
        LinkLoginPayPalRequest request = LinkLoginPayPalRequest.builder()
                .deviceId(deviceId)
                .shopping(idShopping)
                .build();

        LinkLoginPayPalResponse response = serviceMapper.buscaLinkPaypal(criarRequest(Methods.LOGINPAYPAL, request));

        if (response == null) {
            throw new ConnectionException();
        }

        return response.getStatus() == Status.OK ? response.getUrl() : null;
    }

    /**
     * The shopping value comes from the argument. The request holds only e-mail, CPF and shopping.
     */
    public boolean recuperarSenha(String email, String cpf, String shopping) throws ServerException, DataException, LogoffException {
        return validateResponse(serviceMapper.baseRequest(criarRequest(Methods.ESQUECI_SENHA, br.com.pritelin.integration.bean.autenticacao.Usuario.builder().email(email).cpf(cpf).shopping(shopping).build())));
    }

    /**
     * Returns the sync reply unchanged, null on a REST error. Shopping comes from the argument.
     */
    public SyncResponse sincronizacao(String data, String shopping, String deviceId, String tipoCarga) {
        SyncRequest request = SyncRequest.builder()
                .data(data)
                .shopping(shopping)
                .deviceId(deviceId)
                .tipoCarga(tipoCarga)
                .build();
        return serviceMapper.syncRequest(criarRequest(Methods.SINCRONIZACAO, request));
    }

    /**
     * Never returns null: a missing reply or missing photo yields a new empty string.
     */
    public String buscarFoto(String email) {
        FotoRequest responseFoto = serviceMapper.fotoResponse(criarRequest(Methods.BUSCAR_FOTO, br.com.pritelin.integration.bean.autenticacao.Usuario.builder().email(email).build()));
        return (responseFoto != null && responseFoto.getFoto() != null) ? responseFoto.getFoto() : new String();
    }

    /**
     * The reply status is not checked. A missing reply throws ConnectionException and a reply
     * without content gives an empty list, so callers can page until the list is empty.
     */
    public List<Conteudo> buscarConteudo(TipoConteudo tipoConteudo, Integer indice) throws ConnectionException {
        ConteudoScrollRequest request = ConteudoScrollRequest.builder()
                .indice(indice)
                .tipo(tipoConteudo)
                .shopping(shoppingId)
                .build();

        ConteudoScrollResponse response = serviceMapper.conteudoScrollRequest(criarRequest(Methods.CONTEUDO_SCROLL, request));

        if (response == null) {
            throw new ConnectionException();
        }

        return response.getConteudo() != null ? response.getConteudo() : new ArrayList<>();
    }

    /**
     * Same paging as buscarConteudo, but on the theatre endpoint and without a content type in the
     * request.
     */
    public List<Conteudo> buscarConteudoTeatro(Integer indice) throws ConnectionException {
        ConteudoScrollRequest request = ConteudoScrollRequest.builder()
                .indice(indice)
                .shopping(shoppingId)
                .build();

        ConteudoScrollResponse response = serviceMapper.conteudoScrollTeatroRequest(criarRequest(Methods.CONTEUDO_SCROLL_TEATRO, request));

        if (response == null) {
            throw new ConnectionException();
        }

        return response.getConteudo() != null ? response.getConteudo() : new ArrayList<>();
    }

    /**
     * Never returns null: a missing reply or missing list gives an empty list. Shopping comes from
     * the argument.
     */
    public List<ConfigAlert> buscarAlertas(String email, String shopping) {
        ConfigAlertResponse response = serviceMapper.obterConfiguracoesAlertas(criarRequest(Methods.BUSCA_ALERT, br.com.pritelin.integration.bean.autenticacao.Usuario.builder().email(email).shopping(shopping).build()));
        return (response != null && response.getAlertas() != null) ? response.getAlertas() : new ArrayList<>();
    }


    /**
     * A missing reply and a reply without content both throw ConnectionException, so callers
     * cannot tell them apart. The id is sent as text through String.valueOf, so a null id is sent
     * as "null".
     */
    public Conteudo buscarConteudoEspecifico(Long idConteudo, TipoConteudo tipoConteudo) throws ConnectionException {
        ConteudoEspecificoRequest request = ConteudoEspecificoRequest.builder()
                .tipo(tipoConteudo)
                .idShopping(shoppingId)
                .idConteudo(String.valueOf(idConteudo))
                .build();

        ConteudoEspecificoResponse response = serviceMapper.conteudoEspecificoRequest(criarRequest(Methods.CONTEUDO_ESPECIFICO, request));

        if (response == null || response.getConteudo() == null) {
            throw new ConnectionException();
        }

        return response.getConteudo();
    }

    /**
     * Synchronized on the singleton, so it never overlaps confirmarLeitura. Returns null when no
     * reply arrives.
     */
    public synchronized List<Mensagem> buscaMensagens(String deviceId) {
        NotificacaoRequest request = NotificacaoRequest.builder()
                .shopping(shoppingId)
                .deviceId(deviceId)
                .build();

        NotificacaoResponse response = serviceMapper.buscaMensagens(criarRequest(Methods.REQUISITAR_MENSAGENS, request));

        return response != null ? response.getNotificacao() : null;
    }

    /**
     * Sent through the same client method as buscaMensagens, with the CONFIRMAR_LEITURA operation
     * name; only the reply status is used, and true means OK.
     */
    public synchronized boolean confirmarLeitura(String idNotificacao, String deviceId) {
        ConfirmacaoLeituraRequest request = ConfirmacaoLeituraRequest.builder()
                .shopping(shoppingId)
                .deviceId(deviceId)
                .idNotificacao(idNotificacao)
                .build();

        return validateResponseWithoutException(serviceMapper.buscaMensagens(criarRequest(Methods.CONFIRMAR_LEITURA, request)));
    }

    /**
     * The result follows the validateResponse contract.
     */
    public boolean alterarSenha(String email, String senhaAtual, String senhaNova) throws ServerException, DataException, LogoffException {
        AlterarSenhaRequest request = AlterarSenhaRequest.builder()
                .email(email)
                .senhaAtual(senhaAtual)
                .senhaNova(senhaNova)
                .build();
        return validateResponse(serviceMapper.baseRequest(criarRequest(Methods.ALTERAR_SENHA, request)));
    }

    /**
     * Only a missing reply throws. The status is not checked, so callers must read it from the
     * returned response.
     */
    public PagamentoResponse vincularPaypal(String email, String deviceId, TipoLogin tipoLogin) throws ConnectionException {
        PagamentoRequest request = PagamentoRequest.builder()
                .email(email)
                .deviceId(deviceId)
                .shopping(shoppingId)
                .tipoLogin(tipoLogin)
                .build();
        PagamentoResponse response = serviceMapper.vincularPaypal(criarRequest(Methods.VINCULAR_PAYPAL, request));

        if (response == null) {
            throw new ConnectionException();
        }

        return response;
    }

    /**
     * A missing reply throws ConnectionException. Any status other than OK throws DataException.
     * Otherwise the payment data is returned.
     */
    public DadosPagamento obterDadosPagamento(String email, String deviceId, String codCartao, TipoLogin tipoLogin, Resources resources) throws ConnectionException, DataException {
        DadosPagamentoRequest request = DadosPagamentoRequest.builder()
                .email(email)
                .deviceId(deviceId)
                .shopping(shoppingId)
                .codCartao(codCartao)
                .tipoLogin(tipoLogin)
                .build();
        DadosPagamentoResponse response = serviceMapper.obterDadosPagamento(criarRequest(Methods.OBTER_DADOS_PAGAMENTO, request));

        if (response == null) {
            throw new ConnectionException();
        }

        // Must come before the generic non-OK check. STATUS4 gets a message from app resources
        // instead of the server's, which the next check would otherwise use.
        if (response.getStatus() == Status.STATUS4) {
            throw new DataException(resources.getString(R.string.erro_pagamento_vallet));
        }

        if (response.getStatus() != Status.OK) {
            throw new DataException(response.getMensagem());
        }

        return response.getDadosPagamento();
    }

    /**
     * Only ERROR and SERVER_ERROR throw. Any other status, LOGOFF included, returns the receipt
     * field, which may be null.
     */
    public ReciboPagamento confirmarPagamento(String email, String deviceId, String idPagamento, TipoLogin tipoLogin, boolean cpfNota) throws ConnectionException, ServerException, DataException {
        ConfirmarPagamentoRequest request = ConfirmarPagamentoRequest.builder()
                .email(email)
                .deviceId(deviceId)
                .shopping(shoppingId)
                .idPagamento(idPagamento)
                .tipoLogin(tipoLogin)
                .cpfNota(cpfNota)
                .build();

        ConfirmarPagamentoResponse response = serviceMapper.confirmarPagamento(criarRequest(Methods.CONFIRMAR_PAGAMENTO, request));

        if (response == null) {
            throw new ConnectionException();
        }

        if (response.getStatus() == Status.SERVER_ERROR) {
            throw new ServerException();
        }

        if (response.getStatus() == Status.ERROR) {
            throw new DataException(response.getMensagem());
        }

        return response.getReciboPagamento();
    }

    /**
     * The platform code is fixed and the shopping is taken from the field. True only for an OK
     * status.
     */
    public boolean verificaAtualizacao(String idioma, String versao) throws ServerException, DataException, LogoffException {
        AtualizacaoRequest request = AtualizacaoRequest.builder()
                .idioma(idioma)
                .plataforma("G")
                .versao(versao)
                .shopping(shoppingId)
                .build();

        return validateResponse(serviceMapper.verificaAtualizacao(criarRequest(Methods.VERIFICAR_ATUALIZACAO, request)));
    }

    /**
     * Only a missing reply throws. The status is not checked, so the returned list may be null.
     */
    public List<ReciboPagamento> listarPagamento(String email, String deviceId, TipoLogin tipoLogin) throws ConnectionException {
        PagamentoRequest request = PagamentoRequest.builder()
                .email(email)
                .deviceId(deviceId)
                .shopping(shoppingId)
                .tipoLogin(tipoLogin)
                .build();
        ListarPagamentoResponse response = serviceMapper.listarPagamento(criarRequest(Methods.LISTAR_PAGAMENTO, request));

        if (response == null) {
            throw new ConnectionException();
        }

        return response.getListaReciboPagamento();
    }

    /**
     * Never throws; false for a missing reply or any non-OK status.
     */
    public boolean desvincularPaypal(String email, String deviceId, TipoLogin tipoLogin) {
        PagamentoRequest request = PagamentoRequest.builder()
                .email(email)
                .deviceId(deviceId)
                .shopping(shoppingId)
                .tipoLogin(tipoLogin)
                .build();
        return validateResponseWithoutException(serviceMapper.desvincularPaypal(criarRequest(Methods.DESVINCULAR_PAYPAL, request)));
    }

    /**
     * Asks the server to e-mail the parking payment receipt. Never throws; true only on an OK
     * reply.
     */
    public boolean enviarReciboEstacionamentoPorEmail(String email, String deviceId, TipoLogin tipoLogin, String idPagamento) {
        EnviarEmailRequest request = EnviarEmailRequest.builder()
                .email(email)
                .deviceId(deviceId)
                .shopping(shoppingId)
                .tipoLogin(tipoLogin)
                .idPagamento(idPagamento)
                .build();

        return validateResponseWithoutException(serviceMapper.enviarEmailPagamentoEstacionamento(criarRequest(Methods.ENVIAR_EMAIL, request)));
    }

    /**
     * Sends the CPF with the SDK token; the result follows the validateResponse contract.
     */
    public boolean registrarTokenFuraFila(String cpf, String token) throws ServerException, DataException, LogoffException {
        FurafilaRequest request = FurafilaRequest.builder()
                .cpf(cpf)
                .tokenSDK(token)
                .build();
        return validateResponse(serviceMapper.baseRequest(criarRequest(Methods.REGISTRAR_TOKEN_FURAFILA, request)));
    }

    /**
     * The shoppingId parameter shadows the field, so the caller's value is what gets sent.
     */
    public boolean confirmarAlteracaoAutenticacao(String cpf, String shoppingId) throws ServerException, DataException, LogoffException {
        ConfirmarAlteracaoRequest request = ConfirmarAlteracaoRequest.builder()
                .cpf(cpf)
                .shopping(shoppingId)
                .build();
        return validateResponse(serviceMapper.baseRequest(criarRequest(Methods.CONFIRM_ALTER_AUTH, request)));
    }

    /**
     * Modifies the caller's object by setting the platform code and authenticator code before
     * sending. Returns the service profile only on OK.
     */
    public br.com.pritelin.integration.bean.autenticacao.Usuario alterarRedeSocial(br.com.pritelin.integration.bean.autenticacao.Usuario usuario, String codigo) throws ServerException, DataException, LogoffException {
        usuario.setPlataforma("G");
        usuario.setCodigoAutenticador(codigo);
        AutenticacaoResponse response = serviceMapper.autenticacaoRequest(criarRequest(Methods.ALTER_LOGIN_SOCIAL, usuario));
        return validateResponse(response) ? response.getPerfil() : null;
    }

    /**
     * Copies e-mail and CPF from usuario into a new request, so the caller's object is not changed
     * here.
     */
    public br.com.pritelin.integration.bean.autenticacao.Usuario alterarLoginPaypal(String deviceId, br.com.pritelin.integration.bean.autenticacao.Usuario usuario, String codigo) throws DataException, ServerException, LogoffException {
        AlterarLoginPaypalRequest request = AlterarLoginPaypalRequest.builder()
                .plataforma("G")
                .deviceId(deviceId)
                .shopping(shoppingId)
                .email(usuario.getEmail())
                .cpf(usuario.getCpf())
                .codigoAutenticador(codigo)
                .build();

        AutenticacaoResponse response = serviceMapper.autenticacaoRequest(criarRequest(Methods.ALTER_LOGIN_PAYPAL, request));
        return validateResponse(response) ? response.getPerfil() : null;
    }

    /**
     * A missing reply throws ConnectionException. Error statuses throw through validateResponse.
     * An unhandled status returns an empty string rather than null.
     */
    public String verificaTokenUsuario(String cpf) throws ConnectionException, ServerException, DataException, LogoffException {
        VerificaTokenRequest request = VerificaTokenRequest.builder().cpf(cpf).build();
        VerificaTokenResponse response = serviceMapper.verificaTokenAntecipado(criarRequest(Methods.VERIFICA_TOKEN_ANTECIPADO, request));

        if (response == null) {
            throw new ConnectionException();
        }

        return validateResponse(response) ? response.getTokenSDK() : "";
    }

    /**
     * Runs the general search with only a page index, without store or category filters.
     */
    public List<Adora> buscarAdora(@NonNull String shopping, int pagina) throws ConnectionException, DataException, LogoffException, ServerException {
        return buscaAdora(shopping, pagina, null, null);
    }

    /**
     * categoria is forwarded as given; the search always runs with page 0.
     */
    public List<Adora> buscaAdora(@NonNull String shopping, Long idLoja, @Nullable String categoria) throws ConnectionException, DataException, LogoffException, ServerException {
        return buscaAdora(shopping, 0, idLoja, categoria);
    }

    /**
     * The content type is fixed for every search. A missing reply throws ConnectionException; a
     * handled error status throws through validateResponse; an unhandled status returns null.
     */
    public List<Adora> buscaAdora(@NonNull String shopping, int pagina, Long idLoja, @Nullable String categoria) throws ConnectionException, DataException, ServerException, LogoffException {
        BuscaAdoraRequest request = BuscaAdoraRequest.builder()
                .shopping(shopping)
                .indice(pagina)
                .idLoja(idLoja)
                .categoria(categoria)
                .tipo(TipoConteudo.PRITELIN_ADORA_MOBILE)
                .build();

        BuscaAdoraResponse response = serviceMapper.buscaAdora(criarRequest(Methods.BUSCA_ADORA_MOBILE, request));

        if (response == null) {
            throw new ConnectionException();
        }

        return validateResponse(response) ? response.getConteudos() : null;
    }

    /**
     * Store and category lists are combined into FiltrosAdora only on OK; any other status returns
     * null. A missing reply throws.
     */
    public FiltrosAdora buscarFiltrosAdora(String idShopping) throws ConnectionException {
        FiltrosRequest request = FiltrosRequest.builder().shopping(idShopping).build();

        FiltrosResponse response = serviceMapper.buscarFiltrosAdora(criarRequest(Methods.FILTROS_ADORA, request));

        if (response == null) {
            throw new ConnectionException();
        }

        return response.getStatus() == Status.OK ? new FiltrosAdora(response.getLojas(), response.getCategorias()) : null;
    }

    /**
     * conteudo and its id must not be null, since toString is called on the id. The shoppingId
     * parameter shadows the field and is the one sent.
     */
    public Conteudo obterDetalhesAdora(Conteudo conteudo, String shoppingId) throws DataException, ServerException, LogoffException, ConnectionException {
        ConteudoEspecificoRequest request = ConteudoEspecificoRequest.builder()
                .idConteudo(conteudo.getIdConteudo().toString())
                .tipo(conteudo.getTipoConteudo())
                .idShopping(shoppingId)
                .build();

        ConteudoEspecificoResponse response = serviceMapper.obterDetalhesAdora(criarRequest(Methods.DETALHES_ADORA, request));

        if (response == null) {
            throw new ConnectionException();
        }

        return validateResponse(response) ? response.getConteudo() : null;
    }

    /**
     * Shared status check. A null reply gives false. ERROR throws DataException with the server
     * message, SERVER_ERROR throws ServerException, LOGOFF throws LogoffException, and OK gives
     * true.
     */
    private boolean validateResponse(BaseResponse response) throws DataException, ServerException, LogoffException {
        if (response != null) {
            switch (response.getStatus()) {
                case ERROR:
                    throw new DataException(response.getMensagem());
                case SERVER_ERROR:
                    throw new ServerException();
                case OK:
                    return true;
                case LOGOFF:
                    throw new LogoffException();
            }
        }
        // Reached for a null reply and for any status the switch does not list, so such replies
        // read as a plain false.
        return false;
    }

    /**
     * Non-throwing variant: true only for OK. Calling equals on Status.OK means a null status
     * simply gives false.
     */
    private boolean validateResponseWithoutException(BaseResponse response) {
        return response != null && Status.OK.equals(response.getStatus());
    }

    /**
     * Pairs the operation name from the Methods entry with the payload; every request body in this
     * class is built here.
     */
    private Request criarRequest(Methods method, Object params) {
        return new Request(method.getMethod(), params);
    }

}
