/*
 * Adds a list of alert configurations to what BaseResponse carries, with a Lombok getter and
 * setter.
 */
package br.com.pritelin.integration.bean.alerta.reponse;

import br.com.pritelin.integration.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class ConfigAlertResponse extends BaseResponse implements Serializable{

    private List<ConfigAlert> Alertas;
}
