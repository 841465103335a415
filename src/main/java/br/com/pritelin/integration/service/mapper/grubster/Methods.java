/*
 * Names each remote operation. criarRequest puts the string into the request body, and since every
 * operation shares one path, this string is what distinguishes them.
 */
package br.com.pritelin.integration.service.mapper.grubster;

public enum Methods {
    LISTAR_RESTAURANTES("listarRestaurantes"),
    INCLUIR_RESERVA("incluirReservaRestaurante"),
    CANCELAR_RESERVA("cancelarReservaRestaurante"),
    ENTRAR_FILA("entrarFilaRestaurante"),
    SAIR_FILA("sairFilaRestaurante"),
    DETALHES_FILA("detalhesFilaRestaurante"),
    DETALHES_RESTAURANTE("detalhesRestaurante"),
    LISTAR_DATAS_DISPONIVEIS("listarDatasDisponiveisRestaurante"),
    LISTAR_HORARIOS_DISPONIVEIS("listarHorariosDisponiveisRestaurante"),
    HISTORICO("historicoRestaurante");
    
	String method;
	
	public String getMethod() {
		return method;
	}

	Methods(String method) {
		this.method = method;
	}
}
