package br.com.pritelin.integration.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * An image fetched by id: its Base64 data.
 */
@Getter
@Setter
public class ImageResponse extends BaseResponse {

    private String data;
}
