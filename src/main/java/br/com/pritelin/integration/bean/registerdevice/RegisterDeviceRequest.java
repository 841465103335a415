/*
 * Carries the five string values of a device registration request, created through the generated
 * builder.
 */
package br.com.pritelin.integration.bean.registerdevice;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class RegisterDeviceRequest implements Serializable {

    /**
     * The generated build() calls this constructor with the fields in declaration order, so the
     * parameter order must match the field list.
     */
    RegisterDeviceRequest(String deviceId, String platform, String shopping, String token, String version) {
        this.deviceId = deviceId;
        this.platform = platform;
        this.shopping = shopping;
        this.token = token;
        this.version = version;
    }

    private String deviceId;
    private String platform;
    private String shopping;
    private String token;
    private String version;
}
