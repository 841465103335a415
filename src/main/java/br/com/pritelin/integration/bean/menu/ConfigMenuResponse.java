/*
 * Server reply that carries a Menu beside the status and message inherited from BaseResponse.
 */
package br.com.pritelin.integration.bean.menu;

import br.com.pritelin.bean.menu.Menu;
import br.com.pritelin.integration.bean.BaseResponse;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConfigMenuResponse extends BaseResponse {

    private Menu menu;
}
