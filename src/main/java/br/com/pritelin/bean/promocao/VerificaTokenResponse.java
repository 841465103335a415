/*
 * BaseResponse extended with a tokenSDK string, read and written through Lombok accessors.
 */
package br.com.pritelin.bean.promocao;

import br.com.pritelin.integration.bean.BaseResponse;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class VerificaTokenResponse extends BaseResponse {

    private String tokenSDK;

}
