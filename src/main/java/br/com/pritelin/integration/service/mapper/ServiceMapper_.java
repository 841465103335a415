/*
 * Implements ServiceMapper as blocking HTTP calls against one fixed base URL. Each method turns
 * its arguments into a single RestTemplate.exchange call and returns the deserialized body. GET
 * methods put their arguments into a map keyed by name, which fills the {placeholders} of a URL
 * template. POST methods wrap a request object as the body of an HttpEntity. Every call shares the
 * RestTemplate configured once in the constructor, so changes to its converter, interceptor or
 * request factory affect every endpoint. A NestedRuntimeException is either rethrown or, once
 * setRestErrorHandler has supplied a handler, reported to that handler and turned into a null
 * return.
 */
package br.com.pritelin.integration.service.mapper;

import android.content.Context;

import br.com.pritelin.bean.promocao.VerificaTokenResponse;
import br.com.pritelin.integration.Request;
import br.com.pritelin.integration.bean.BaseResponse;
import br.com.pritelin.integration.bean.ImageResponse;
import br.com.pritelin.integration.bean.adora.BuscaAdoraResponse;
import br.com.pritelin.integration.bean.adora.filtros.FiltrosResponse;
import br.com.pritelin.integration.bean.alerta.reponse.ConfigAlertResponse;
import br.com.pritelin.integration.bean.autenticacao.AutenticacaoResponse;
import br.com.pritelin.integration.bean.conteudo.especifico.ConteudoEspecificoResponse;
import br.com.pritelin.integration.bean.conteudo.scroll.ConteudoScrollResponse;
import br.com.pritelin.integration.bean.loginpaypal.LinkLoginPayPalResponse;
import br.com.pritelin.integration.bean.menu.ConfigMenuResponse;
import br.com.pritelin.integration.bean.menuordenado.MenuOrdenadoResponse;
import br.com.pritelin.integration.bean.notificacao.NotificacaoResponse;
import br.com.pritelin.integration.bean.pagamento.response.ConfirmarPagamentoResponse;
import br.com.pritelin.integration.bean.pagamento.response.DadosPagamentoResponse;
import br.com.pritelin.integration.bean.pagamento.response.ListarPagamentoResponse;
import br.com.pritelin.integration.bean.pagamento.response.PagamentoResponse;
import br.com.pritelin.integration.bean.registerdevice.RegisterDeviceRequest;
import br.com.pritelin.integration.bean.sync.PromotionStoresResponse;
import br.com.pritelin.integration.bean.sync.SummaryResponse;
import br.com.pritelin.integration.bean.sync.SyncResponse;
import br.com.pritelin.integration.bean.usuarioRequest.FotoRequest;
import br.com.pritelin.integration.service.PritelinHttpMessageConverter;
import br.com.pritelin.natal.model.CharactersRequest;
import br.com.pritelin.natal.model.CharactersResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * Holds no per-call state: each method builds its own locals and reads rootUrl, restTemplate and
 * restErrorHandler. Of these fields, only the error handler changes after construction.
 */
public final class ServiceMapper_
    implements ServiceMapper
{
    /**
     * Every path below starts with a slash and is joined with String.concat, so this prefix
     * carries no trailing slash; adding one would produce a double slash in every URL.
     */
    private String rootUrl;
    /**
     * Null until setRestErrorHandler is called; while it is null, every method rethrows failures
     * instead of returning null.
     */
    private RestErrorHandler restErrorHandler;
    /**
     * Built and configured only in the constructor, then shared by every request method.
     */
    private RestTemplate restTemplate;

    /**
     * Sets the base URL and fully configures the template, so any request method called afterwards
     * sees the final converter, interceptor and connection setup.
     */
    public ServiceMapper_(Context context)
    {
        // Every endpoint in this class resolves against this single host, and no setter here
        // changes it.
        rootUrl = "https://app.mall.example/app";
        restTemplate = new RestTemplate();
        // Removes the default converters so that PritelinHttpMessageConverter alone reads and
        // writes bodies. Any response or request type it cannot handle fails at exchange time
        // instead of falling back to another converter.
        restTemplate.getMessageConverters().clear();
        // Added after the clear, so it is the only converter in the list; swapping these two lines
        // would leave the template with no converter at all.
        restTemplate.getMessageConverters().add(new PritelinHttpMessageConverter());
        // Installs a fresh mutable list first, so the add on the next line has a list to append to
        // and no previously registered interceptor is carried over.
        restTemplate.setInterceptors(new ArrayList());
        // Runs around every exchange made by this class, GET and POST alike, because all methods
        // share this template. No method here sets request headers itself.
        restTemplate.getInterceptors().add(new HttpDefaultInterceptor());
        // Every HTTP connection is created through this factory instead of the template's default
        // one.
        restTemplate.setRequestFactory(new CustomRequestFactory());
    }

    /**
     * Each request reads the field only when its exception is caught. A handler set later
     * therefore applies to any request that fails after that point.
     */
    public void setRestErrorHandler(RestErrorHandler restErrorHandler)
    {
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * Fetches an image by id, type and subtype. The two-argument overload below calls the same
     * path without the imageSubType parameter.
     */
    public ImageResponse getImage(String imageId, String imageType, String imageSubType)
    {
        ImageResponse body;
        try
        {
            // Keys must match the {names} in the URL template exactly. The order of the put calls
            // does not matter, because RestTemplate looks up each placeholder by name and
            // URI-encodes its value.
            HashMap urlVariables = new HashMap();
            urlVariables.put("imageId", imageId);
            urlVariables.put("imageSubType", imageSubType);
            urlVariables.put("imageType", imageType);
            // With imageId=7, imageType=a and imageSubType=b, the request goes to rootUrl +
            // /api/v1/mobile/imagem?imageId=7&imageType=a&imageSubType=b. getBody returns null
            // when the response has no body.
            body = (ImageResponse)restTemplate.exchange(rootUrl.concat("/api/v1/mobile/imagem?imageId={imageId}&imageType={imageType}&imageSubType={imageSubType}"), HttpMethod.GET, null, br.com.pritelin.integration.bean.ImageResponse.class, urlVariables).getBody();
        }
        catch(NestedRuntimeException e)
        {
            // Only NestedRuntimeException is caught here; RestTemplate's client, server and I/O
            // errors extend it, and any other exception propagates unchanged. With no handler
            // registered, the original exception is rethrown as is.
            if(restErrorHandler == null)
                throw e;
            // The handler is told about the failure but cannot supply a replacement value, so the
            // method returns null. Callers that register a handler must be ready for null results.
            restErrorHandler.onRestClientExceptionThrown(e);
            // Assigned here so that the single return below covers both the success path and the
            // handled-failure path.
            body = null;
        }
        return body;
    }

    /**
     * Requests the summary for one device at one mall. The shoppingId parameter is sent under the
     * query name shopping, not shoppingId.
     */
    public SummaryResponse getSummary(String deviceId, String shoppingId)
    {
        SummaryResponse body;
        try
        {
            HashMap urlVariables = new HashMap();
            urlVariables.put("shoppingId", shoppingId);
            urlVariables.put("deviceId", deviceId);
            // For example, deviceId=d1 and shoppingId=s1 produce rootUrl +
            // /api/v1/mobile/summary?deviceId=d1&shopping=s1.
            body = (SummaryResponse)restTemplate.exchange(rootUrl.concat("/api/v1/mobile/summary?deviceId={deviceId}&shopping={shoppingId}"), HttpMethod.GET, null, br.com.pritelin.integration.bean.sync.SummaryResponse.class, urlVariables).getBody();
        }
        catch(NestedRuntimeException e)
        {
            // Same failure rule as every method in this class: rethrow when no handler is set,
            // otherwise report the failure and return null.
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Same parameters and query mapping as getSummary, but reads from the promotions/stores path
     * into PromotionStoresResponse.
     */
    public PromotionStoresResponse getPromotionStores(String deviceId, String shoppingId)
    {
        PromotionStoresResponse body;
        try
        {
            HashMap urlVariables = new HashMap();
            urlVariables.put("shoppingId", shoppingId);
            urlVariables.put("deviceId", deviceId);
            body = (PromotionStoresResponse)restTemplate.exchange(rootUrl.concat("/api/v1/mobile/promotions/stores?deviceId={deviceId}&shopping={shoppingId}"), HttpMethod.GET, null, br.com.pritelin.integration.bean.sync.PromotionStoresResponse.class, urlVariables).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Two-argument form of getImage, with the same endpoint and response type. Its URL leaves out
     * the imageSubType parameter entirely rather than sending it empty.
     */
    public ImageResponse getImage(String imageId, String imageType)
    {
        ImageResponse body;
        try
        {
            HashMap urlVariables = new HashMap();
            urlVariables.put("imageId", imageId);
            urlVariables.put("imageType", imageType);
            body = (ImageResponse)restTemplate.exchange(rootUrl.concat("/api/v1/mobile/imagem?imageId={imageId}&imageType={imageType}"), HttpMethod.GET, null, br.com.pritelin.integration.bean.ImageResponse.class, urlVariables).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Reads the active characters for the given cpf, mall and device with a GET.
     * updateActiveCharacters posts to exactly this URL template with a body.
     */
    public CharactersResponse getActiveCharacters(String cpf, String shoppingId, String deviceId)
    {
        CharactersResponse body;
        try
        {
            HashMap urlVariables = new HashMap();
            urlVariables.put("shoppingId", shoppingId);
            urlVariables.put("cpf", cpf);
            urlVariables.put("deviceId", deviceId);
            // All three values travel in the query string, and shoppingId again maps to the
            // parameter named shopping.
            body = (CharactersResponse)restTemplate.exchange(rootUrl.concat("/api/v1/mobile/natal/personagens?cpf={cpf}&shopping={shoppingId}&deviceId={deviceId}"), HttpMethod.GET, null, br.com.pritelin.natal.model.CharactersResponse.class, urlVariables).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * A GET with a single placeholder that returns the same ImageResponse type as getImage, but
     * from the promotions/stores/images path.
     */
    public ImageResponse getPromotionStoreImage(String imageId)
    {
        ImageResponse body;
        try
        {
            HashMap urlVariables = new HashMap();
            urlVariables.put("imageId", imageId);
            body = (ImageResponse)restTemplate.exchange(rootUrl.concat("/api/v1/mobile/promotions/stores/images?imageId={imageId}"), HttpMethod.GET, null, br.com.pritelin.integration.bean.ImageResponse.class, urlVariables).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * type fills a path segment rather than a query value, so it selects which resource under
     * /api/v1/mobile is read. For type=abc the URL becomes
     * /api/v1/mobile/abc?deviceId=…&data=…&shopping=…, and every such resource is parsed as
     * SyncResponse.
     */
    public SyncResponse getContentOf(String type, String deviceId, String data, String shoppingId)
    {
        SyncResponse body;
        try
        {
            HashMap urlVariables = new HashMap();
            urlVariables.put("shoppingId", shoppingId);
            urlVariables.put("data", data);
            urlVariables.put("type", type);
            urlVariables.put("deviceId", deviceId);
            // data is passed through as a string and encoded during template expansion, so the
            // caller must format it before the call.
            body = (SyncResponse)restTemplate.exchange(rootUrl.concat("/api/v1/mobile/{type}?deviceId={deviceId}&data={data}&shopping={shoppingId}"), HttpMethod.GET, null, br.com.pritelin.integration.bean.sync.SyncResponse.class, urlVariables).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * First of the POST methods. The Request object is the whole body and is serialized by the
     * single configured converter; no URL variables are involved.
     */
    public AutenticacaoResponse autenticacaoRequest(Request request)
    {
        AutenticacaoResponse body;
        try
        {
            // An HttpEntity built from the body alone carries no headers of its own, so the
            // content type comes from the converter and any other headers from the interceptor.
            HttpEntity requestEntity = new HttpEntity(request);
            // Several methods here post to /mobile/services, including baseRequest, buscaMensagens
            // and verificaAtualizacao. The URL does not tell them apart; only the Request sent and
            // the response class each method asks for do.
            body = (AutenticacaoResponse)restTemplate.exchange(rootUrl.concat("/mobile/services"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.autenticacao.AutenticacaoResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Posts to /mobile/conteudo and reads ConteudoEspecificoResponse. This is the same endpoint
     * and type as conteudoEspecificoRequest.
     */
    public ConteudoEspecificoResponse obterDetalhesAdora(Request request)
    {
        ConteudoEspecificoResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (ConteudoEspecificoResponse)restTemplate.exchange(rootUrl.concat("/mobile/conteudo"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.conteudo.especifico.ConteudoEspecificoResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Unlike the other POST methods, this takes a RegisterDeviceRequest rather than a generic
     * Request and targets the versioned /api/v1/mobile/devices path.
     */
    public BaseResponse registerDevice(RegisterDeviceRequest request)
    {
        BaseResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (BaseResponse)restTemplate.exchange(rootUrl.concat("/api/v1/mobile/devices"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.BaseResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Reads the /mobile/conteudo reply as ConteudoScrollResponse; conteudoScrollTeatroRequest
     * makes the identical exchange.
     */
    public ConteudoScrollResponse conteudoScrollRequest(Request request)
    {
        ConteudoScrollResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (ConteudoScrollResponse)restTemplate.exchange(rootUrl.concat("/mobile/conteudo"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.conteudo.scroll.ConteudoScrollResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Targets /pagamento/services, which it shares with desvincularPaypal, obterDadosPagamento,
     * listarPagamento, vincularPaypal and confirmarPagamento.
     */
    public BaseResponse enviarEmailPagamentoEstacionamento(Request request)
    {
        BaseResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (BaseResponse)restTemplate.exchange(rootUrl.concat("/pagamento/services"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.BaseResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Generic call to /mobile/services for a caller that needs only the fields of BaseResponse.
     */
    public BaseResponse baseRequest(Request request)
    {
        BaseResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (BaseResponse)restTemplate.exchange(rootUrl.concat("/mobile/services"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.BaseResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Same path, HTTP method and response type as conteudoScrollRequest, so any difference in the
     * result comes from the Request the caller builds.
     */
    public ConteudoScrollResponse conteudoScrollTeatroRequest(Request request)
    {
        ConteudoScrollResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (ConteudoScrollResponse)restTemplate.exchange(rootUrl.concat("/mobile/conteudo"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.conteudo.scroll.ConteudoScrollResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Makes the same exchange as obterDetalhesAdora: a POST to /mobile/conteudo read into
     * ConteudoEspecificoResponse.
     */
    public ConteudoEspecificoResponse conteudoEspecificoRequest(Request request)
    {
        ConteudoEspecificoResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (ConteudoEspecificoResponse)restTemplate.exchange(rootUrl.concat("/mobile/conteudo"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.conteudo.especifico.ConteudoEspecificoResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Posts to /mobile/services and reads the reply as NotificacaoResponse.
     */
    public NotificacaoResponse buscaMensagens(Request request)
    {
        NotificacaoResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (NotificacaoResponse)restTemplate.exchange(rootUrl.concat("/mobile/services"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.notificacao.NotificacaoResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * /mobile/configMenu is shared with configMenuOrdenado, which reads the reply as
     * MenuOrdenadoResponse instead of ConfigMenuResponse.
     */
    public ConfigMenuResponse configMenu(Request request)
    {
        ConfigMenuResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (ConfigMenuResponse)restTemplate.exchange(rootUrl.concat("/mobile/configMenu"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.menu.ConfigMenuResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Returns SyncResponse like getContentOf, but this one sends a Request body to
     * /mobile/conteudo instead of building a query URL.
     */
    public SyncResponse syncRequest(Request request)
    {
        SyncResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (SyncResponse)restTemplate.exchange(rootUrl.concat("/mobile/conteudo"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.sync.SyncResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Posts to /mobile/services and keeps only the BaseResponse fields of the reply.
     */
    public BaseResponse verificaAtualizacao(Request request)
    {
        BaseResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (BaseResponse)restTemplate.exchange(rootUrl.concat("/mobile/services"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.BaseResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Reads the /mobile/services reply into VerificaTokenResponse, which comes from the
     * br.com.pritelin.bean.promocao package rather than the integration beans.
     */
    public VerificaTokenResponse verificaTokenAntecipado(Request request)
    {
        VerificaTokenResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (VerificaTokenResponse)restTemplate.exchange(rootUrl.concat("/mobile/services"), HttpMethod.POST, requestEntity, br.com.pritelin.bean.promocao.VerificaTokenResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Posts to /pagamento/services and reads the reply as a plain BaseResponse.
     */
    public BaseResponse desvincularPaypal(Request request)
    {
        BaseResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (BaseResponse)restTemplate.exchange(rootUrl.concat("/pagamento/services"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.BaseResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Posts to /mobile/services and deserializes the reply into the FotoRequest class.
     */
    public FotoRequest fotoResponse(Request request)
    {
        FotoRequest body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (FotoRequest)restTemplate.exchange(rootUrl.concat("/mobile/services"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.usuarioRequest.FotoRequest.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Posts to /pagamento/services and reads the reply into DadosPagamentoResponse.
     */
    public DadosPagamentoResponse obterDadosPagamento(Request request)
    {
        DadosPagamentoResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (DadosPagamentoResponse)restTemplate.exchange(rootUrl.concat("/pagamento/services"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.pagamento.response.DadosPagamentoResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Same endpoint as configMenu, with the reply read into MenuOrdenadoResponse instead.
     */
    public MenuOrdenadoResponse configMenuOrdenado(Request request)
    {
        MenuOrdenadoResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (MenuOrdenadoResponse)restTemplate.exchange(rootUrl.concat("/mobile/configMenu"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.menuordenado.MenuOrdenadoResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Posts to /mobile/conteudo and reads the reply as BuscaAdoraResponse. buscarFiltrosAdora uses
     * the same endpoint with FiltrosResponse.
     */
    public BuscaAdoraResponse buscaAdora(Request request)
    {
        BuscaAdoraResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (BuscaAdoraResponse)restTemplate.exchange(rootUrl.concat("/mobile/conteudo"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.adora.BuscaAdoraResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Posts to /pagamento/services and reads the reply into ListarPagamentoResponse.
     */
    public ListarPagamentoResponse listarPagamento(Request request)
    {
        ListarPagamentoResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (ListarPagamentoResponse)restTemplate.exchange(rootUrl.concat("/pagamento/services"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.pagamento.response.ListarPagamentoResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Posts to /mobile/services, not the /pagamento/services path used by the other PayPal
     * methods, and reads the reply into LinkLoginPayPalResponse.
     */
    public LinkLoginPayPalResponse buscaLinkPaypal(Request request)
    {
        LinkLoginPayPalResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (LinkLoginPayPalResponse)restTemplate.exchange(rootUrl.concat("/mobile/services"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.loginpaypal.LinkLoginPayPalResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Posts to /mobile/services and reads the reply into ConfigAlertResponse.
     */
    public ConfigAlertResponse obterConfiguracoesAlertas(Request request)
    {
        ConfigAlertResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (ConfigAlertResponse)restTemplate.exchange(rootUrl.concat("/mobile/services"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.alerta.reponse.ConfigAlertResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Posts to /pagamento/services and reads the reply as PagamentoResponse, whereas
     * desvincularPaypal on the same path reads only BaseResponse.
     */
    public PagamentoResponse vincularPaypal(Request request)
    {
        PagamentoResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (PagamentoResponse)restTemplate.exchange(rootUrl.concat("/pagamento/services"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.pagamento.response.PagamentoResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Posts to /pagamento/services and reads the reply into ConfirmarPagamentoResponse.
     */
    public ConfirmarPagamentoResponse confirmarPagamento(Request request)
    {
        ConfirmarPagamentoResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (ConfirmarPagamentoResponse)restTemplate.exchange(rootUrl.concat("/pagamento/services"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.pagamento.response.ConfirmarPagamentoResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * Posts to /mobile/conteudo and reads the reply into FiltrosResponse.
     */
    public FiltrosResponse buscarFiltrosAdora(Request request)
    {
        FiltrosResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            body = (FiltrosResponse)restTemplate.exchange(rootUrl.concat("/mobile/conteudo"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.adora.filtros.FiltrosResponse.class).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }

    /**
     * The only method that sends both a body and URL variables. The CharactersRequest goes in the
     * POST body, while cpf, shoppingId and deviceId fill the same query template that
     * getActiveCharacters reads.
     */
    public BaseResponse updateActiveCharacters(CharactersRequest request, String cpf, String shoppingId, String deviceId)
    {
        BaseResponse body;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            HashMap urlVariables = new HashMap();
            urlVariables.put("shoppingId", shoppingId);
            urlVariables.put("cpf", cpf);
            urlVariables.put("deviceId", deviceId);
            // Uses the Map overload of exchange together with an entity, so placeholders are
            // filled by name exactly as in the GET methods. shoppingId again becomes the shopping
            // parameter.
            body = (BaseResponse)restTemplate.exchange(rootUrl.concat("/api/v1/mobile/natal/personagens?cpf={cpf}&shopping={shoppingId}&deviceId={deviceId}"), HttpMethod.POST, requestEntity, br.com.pritelin.integration.bean.BaseResponse.class, urlVariables).getBody();
        }
        catch(NestedRuntimeException e)
        {
            if(restErrorHandler == null)
                throw e;
            restErrorHandler.onRestClientExceptionThrown(e);
            body = null;
        }
        return body;
    }
}
