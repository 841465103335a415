/*
 * Groups the promotion store list with an enabled flag and a menu name, all mutable through
 * generated accessors.
 */
package br.com.pritelin.integration.bean.sync;

import br.com.pritelin.bean.promocao.PromotionStore;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class PromotionStoreInfo implements Serializable {

    private boolean enabled;
    private String menuName;
    /**
     * No default list is assigned, so this stays null until set.
     */
    private List<PromotionStore> promotionStores;

}
