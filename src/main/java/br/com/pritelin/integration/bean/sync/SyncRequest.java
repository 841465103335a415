/*
 * Mutable request created through the builder, holding four strings for a sync call: data,
 * shopping, deviceId and tipoCarga.
 */
package br.com.pritelin.integration.bean.sync;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@Builder
public class SyncRequest implements Serializable {

    /**
     * Parameters follow field declaration order because the builder's build() passes them by
     * position.
     */
    SyncRequest(String data, String shopping, String deviceId, String tipoCarga) {
        this.data = data;
        this.shopping = shopping;
        this.deviceId = deviceId;
        this.tipoCarga = tipoCarga;
    }

    private String data;
    private String shopping;
    private String deviceId;
    private String tipoCarga;
}
