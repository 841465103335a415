package br.com.pritelin.integration.bean.loginpaypal;

import br.com.pritelin.integration.bean.BaseResponse;

import lombok.Getter;
import lombok.Setter;

/**
 * The PayPal login page to open in the WebView.
 */
@Getter
@Setter
public class LinkLoginPayPalResponse extends BaseResponse {

    private String url;
}
