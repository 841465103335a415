/*
 * Response returning the user's configured alerts as a list, along with the base response data.
 */
package br.com.pritelin.integration.bean.alerta;

import br.com.pritelin.bean.configAlerta.configAlert;
import br.com.pritelin.integration.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ConfigAlertResponse extends BaseResponse implements Serializable {

    /**
     * The field name starts with a capital, so Gson maps it to the JSON key Alertas, not alertas.
     */
    private List<configAlert> Alertas;

    public void setAlertas(List<configAlert> alert) {
        this.Alertas = alert;
    }

    public List<configAlert> getAlertas() {
        return Alertas;
    }
}
