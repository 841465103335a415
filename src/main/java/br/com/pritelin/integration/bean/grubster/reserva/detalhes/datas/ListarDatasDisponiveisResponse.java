/*
 * Extends BaseResponse with the available dates as plain strings, with no parsing into date types
 * here.
 */
package br.com.pritelin.integration.bean.grubster.reserva.detalhes.datas;

import br.com.pritelin.integration.bean.BaseResponse;

import java.util.List;

import lombok.Getter;

@Getter
public class ListarDatasDisponiveisResponse extends BaseResponse {

    private List<String> datas;

}
