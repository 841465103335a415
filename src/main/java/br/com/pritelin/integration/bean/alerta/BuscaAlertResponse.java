/*
 * Alert lookup response that adds nothing to the base response data except being Serializable.
 */
package br.com.pritelin.integration.bean.alerta;

import br.com.pritelin.integration.bean.BaseResponse;

import java.io.Serializable;

public class BuscaAlertResponse extends BaseResponse implements Serializable {
}
