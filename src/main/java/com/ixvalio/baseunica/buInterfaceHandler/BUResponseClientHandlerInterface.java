package com.ixvalio.baseunica.buInterfaceHandler;

/**
 *	Interface de uso do Framework da BaseUnica
 */
public interface BUResponseClientHandlerInterface {
	/**
	 * Método chamado em caso de sucesso da requisição
	 * @param data Resposta da requisição, deve ser convertido para o formato
	 * desejado, respeitando-se o código Http
	 * @param message Mensagem retornada pelo serviço, se houver
	 */
	public void onSuccess(byte[] data, String message);
	
	/**
	 * Método chamado em caso de falha da requisição
	 * @param statusCode Código de retorno da requisição
	 * @param data Dados de resposta da requisição
	 * @param message Mensagem de erro
	 * @param error Exceção gerada durante o processamento da requisição
	 */
	public abstract void onFailure(int statusCode, byte[] data, String message,Throwable error);
}
