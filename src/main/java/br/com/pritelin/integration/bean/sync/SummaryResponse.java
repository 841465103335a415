/*
 * Response carrying one Version each for campaigns, promotions and promotion stores, alongside the
 * BaseResponse fields. Each one stays null until it is set.
 */
package br.com.pritelin.integration.bean.sync;

import br.com.pritelin.integration.bean.BaseResponse;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class SummaryResponse extends BaseResponse implements Serializable {

    private Version campaign;
    private Version promotion;
    private Version promotionStores;
}
