/*
 * Response that adds a single PromotionStoreInfo payload to the inherited BaseResponse fields.
 */
package br.com.pritelin.integration.bean.sync;

import br.com.pritelin.integration.bean.BaseResponse;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class PromotionStoresResponse extends BaseResponse {


    private PromotionStoreInfo promotionStoreInfo;

}
