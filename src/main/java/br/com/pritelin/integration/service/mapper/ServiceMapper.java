/*
 * Declares the app's backend calls. AndroidAnnotations generates the implementation: each method's
 * argument becomes the POST body or fills URL variables, and its return type decides how the reply
 * is parsed. Most POST methods send a shared Request to /mobile/services, /mobile/configMenu,
 * /mobile/conteudo or /pagamento/services, while the /api/v1/mobile calls build their URL from
 * parameters.
 */
package br.com.pritelin.integration.service.mapper;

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

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;

/**
 * Generated REST client interface; every path below is appended to rootUrl, bodies pass through
 * PritelinHttpMessageConverter, and requests go through HttpDefaultInterceptor and the 30-second
 * CustomRequestFactory. Extending RestClientErrorHandling lets callers register an error handler
 * for failed calls.
 */
@Rest(
        rootUrl = "https://api.mall.example/app",
        converters = { PritelinHttpMessageConverter.class },
        interceptors = { HttpDefaultInterceptor.class },
        requestFactory = CustomRequestFactory.class)
public interface ServiceMapper extends RestClientErrorHandling
{
    // Several methods share this path and the Request argument, so the server must tell operations
    // apart from the Request contents; choosing this method only fixes the class the reply is
    // parsed into.
    @Post("/mobile/services")
    public AutenticacaoResponse autenticacaoRequest(Request request);

    @Post("/mobile/services")
    public BaseResponse baseRequest(Request baseRequest);
    
    // FotoRequest is the parsed reply here, carrying the photo string, a message and a status.
    @Post("/mobile/services")
    public FotoRequest fotoResponse(Request baseRequest);
    
    @Post("/mobile/services")
    public LinkLoginPayPalResponse buscaLinkPaypal(Request baseRequest);

    // Unlike the Request-based calls, this sends its own RegisterDeviceRequest body to the
    // versioned API path.
    @Post("/api/v1/mobile/devices")
    BaseResponse registerDevice(RegisterDeviceRequest registerDeviceRequest);

    // configMenu and configMenuOrdenado post the same argument type to the same path; only the
    // response class differs.
    @Post("/mobile/configMenu")
    public ConfigMenuResponse configMenu(Request baseRequest);

    @Post("/mobile/configMenu")
    public MenuOrdenadoResponse configMenuOrdenado(Request baseRequest);

    // Four content calls here and three Adora calls below share /mobile/conteudo, so picking the
    // wrong method parses the reply into the wrong class.
    @Post("/mobile/conteudo")
    public SyncResponse syncRequest(Request baseRequest);
    
    @Post("/mobile/conteudo")
    public ConteudoScrollResponse conteudoScrollRequest(Request baseRequest);
    
    // Same path, argument and response type as conteudoScrollRequest, so the two calls differ only
    // in what the caller puts in the Request.
    @Post("/mobile/conteudo")
    public ConteudoScrollResponse conteudoScrollTeatroRequest(Request baseRequest);
    
    @Post("/mobile/conteudo")
    public ConteudoEspecificoResponse conteudoEspecificoRequest(Request baseRequest);

    @Post("/mobile/services")
    public NotificacaoResponse buscaMensagens(Request baseRequest);

    @Post("/mobile/services")
    public ConfigAlertResponse obterConfiguracoesAlertas(Request baseRequest);
    
    @Post("/mobile/conteudo")
    public BuscaAdoraResponse buscaAdora(Request baseRequest);
    
    // Adora details come back as the same ConteudoEspecificoResponse class that
    // conteudoEspecificoRequest uses.
    @Post("/mobile/conteudo")
    public ConteudoEspecificoResponse obterDetalhesAdora(Request baseRequest);
    
    @Post("/mobile/conteudo")
    public FiltrosResponse buscarFiltrosAdora(Request baseRequest);

	// Payment calls post to /pagamento/services rather than /mobile/services; those with nothing
	// specific to return use BaseResponse.
	@Post("/pagamento/services")
    public PagamentoResponse vincularPaypal(Request baseRequest);

	@Post("/pagamento/services")
	public BaseResponse desvincularPaypal(Request baseRequest);
	
	@Post("/mobile/services")
	public VerificaTokenResponse verificaTokenAntecipado(Request baseRequest);

	@Post("/pagamento/services")
	public DadosPagamentoResponse obterDadosPagamento(Request baseRequest);

	@Post("/pagamento/services")
	public BaseResponse enviarEmailPagamentoEstacionamento(Request baseRequest);

	@Post("/mobile/services")	
	public BaseResponse verificaAtualizacao(Request baseRequest);
	
	@Post("/pagamento/services")
	public ConfirmarPagamentoResponse confirmarPagamento(Request baseRequest);

    // Each {name} in the URL is replaced by the method parameter of that name, so renaming a
    // parameter without editing the template breaks the call.
    @Get("/api/v1/mobile/imagem?imageId={imageId}&imageType={imageType}")
    ImageResponse getImage(final String imageId, final String imageType);

    // Same endpoint as the two-argument overload, with an extra imageSubType query parameter.
    @Get("/api/v1/mobile/imagem?imageId={imageId}&imageType={imageType}&imageSubType={imageSubType}")
    ImageResponse getImage(final String imageId, final String imageType, final String imageSubType);
    
    // type fills a path segment, so this one method reaches a different /api/v1/mobile endpoint
    // for each value, and every reply is parsed as SyncResponse.
    @Get("/api/v1/mobile/{type}?deviceId={deviceId}&data={data}&shopping={shoppingId}")
    public SyncResponse getContentOf(final String type, final String deviceId, final String data, final String shoppingId);

    @Get("/api/v1/mobile/natal/personagens?cpf={cpf}&shopping={shoppingId}&deviceId={deviceId}")
    CharactersResponse getActiveCharacters(final String cpf, final String shoppingId, final String deviceId);
    
    // The CharactersRequest goes as the POST body, while cpf, shopping and deviceId travel in the
    // query string as in the GET above.
    @Post("/api/v1/mobile/natal/personagens?cpf={cpf}&shopping={shoppingId}&deviceId={deviceId}")
    BaseResponse updateActiveCharacters(final CharactersRequest request, final String cpf, final String shoppingId, final String deviceId);

    @Get("/api/v1/mobile/summary?deviceId={deviceId}&shopping={shoppingId}")
    SummaryResponse getSummary(final String deviceId, final String shoppingId);

    @Get("/api/v1/mobile/promotions/stores?deviceId={deviceId}&shopping={shoppingId}")
    PromotionStoresResponse getPromotionStores(final String deviceId, final String shoppingId);
    
    // Takes a Request like the other payment calls and returns ListarPagamentoResponse.
    @Post("/pagamento/services")
    ListarPagamentoResponse listarPagamento(final Request request);
    
    // Only imageId is sent; unlike getImage, there is no type parameter.
    @Get("/api/v1/mobile/promotions/stores/images?imageId={imageId}")
    ImageResponse getPromotionStoreImage(String imageId);
}
