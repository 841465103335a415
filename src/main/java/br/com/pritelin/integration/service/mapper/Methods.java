/*
 * Pairs each operation constant with the string that names it to the backend, read through
 * getMethod(). The wire string often differs from the constant name, for example LOGIN_REDE_SOCIAL
 * gives loginSocial and BUSCAR_FOTO gives photoDown, so callers must send getMethod() and not
 * name().
 */
package br.com.pritelin.integration.service.mapper;

public enum Methods {
	
	LOGIN("login"),
	LOGIN_REDE_SOCIAL("loginSocial"),
	REGISTRAR_DISPOSITIVO("registerDevice"),
	CONFIG_MENU("configMenu"),
	CONFIG_MENU_ORDENADO("configMenuOrdered"),
	ESQUECI_SENHA("forgotPass"),
	VALIDA_EMAIL("validateEmail"),
	CADASTRO("register"),
	PERFIL("perfil"),
	LOGINPAYPAL("loginPaypal"),
	SINCRONIZACAO("sync"),
	CONTEUDO_SCROLL("conteudoScroll"),
	/**
	 * CONTEUDO_SCROLL and CONTEUDO_SCROLL_TEATRO carry different strings even though ServiceMapper
	 * reaches both through calls with identical signatures.
	 */
	CONTEUDO_SCROLL_TEATRO("listTheaterShows"),
	CONTEUDO_ESPECIFICO("conteudoEspecifico"),
	REQUISITAR_MENSAGENS("requestMessage"),
	CONFIRMAR_LEITURA("confirmReadMessage"),
	BUSCA_CMS("buscaCms"),
	CONFIG_ALERT("configAlert"),
	BUSCA_ALERT("buscaAlert"),
	ALTERAR_SENHA("alterPass"),
	BUSCAR_FOTO("photoDown"),
	SALVAR_FOTO("photo"),
	VINCULAR_PAYPAL("vincularPaypal"),
	OBTER_DADOS_PAGAMENTO("getDadosPagamento"),
	CONFIRMAR_PAGAMENTO("confirmaPagamento"),
	LISTAR_PAGAMENTO("listaPagamentos"),
	DESVINCULAR_PAYPAL("desVincularPaypal"),
	ENVIAR_EMAIL("enviarEmail"),
	VERIFICAR_ATUALIZACAO("getVersionApp"),
	REGISTRAR_TOKEN_FURAFILA("registerTokenSDK"),
	CONFIRM_ALTER_AUTH("confirmAlterLogin"),
	ALTER_LOGIN_SOCIAL("alterLoginSocial"),
	ALTER_LOGIN_PAYPAL("alterLoginPaypal"),
	VERIFICA_TOKEN_ANTECIPADO("findTokenSDK"),
	BUSCA_ADORA_MOBILE("conteudoAdoraMobile"),
	DETALHES_ADORA("detalharAdora"),
	FILTROS_ADORA("optionsAdoraMobile");
	
	
	String method;
	
	public String getMethod() {
		return method;
	}
	
	/**
	 * Each constant passes a different string, so mapping a string back to its constant gives
	 * exactly one match.
	 */
	Methods(String method){
		this.method = method;
	}
	
}
