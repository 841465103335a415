/*
 * Name-only character entry sent and received in the request and response, built through a Lombok
 * builder.
 */
package br.com.pritelin.natal.model;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Setter
@Builder
@Getter
public class RemoteCharacter implements Serializable {

    private String name;

}
