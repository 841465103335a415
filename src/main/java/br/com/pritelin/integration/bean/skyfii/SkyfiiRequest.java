/*
 * Empty request type whose builder produces an instance with no fields to send.
 */
package br.com.pritelin.integration.bean.skyfii;

import lombok.Builder;

@Builder
public class SkyfiiRequest {
    SkyfiiRequest() { }

}
