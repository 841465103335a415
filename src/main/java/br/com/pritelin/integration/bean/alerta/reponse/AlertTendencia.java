/*
 * Trend-alert setting with an on/off flag and per-blog flags in BlogsAtivos; Lombok supplies
 * accessors, a builder and both constructors.
 */
package br.com.pritelin.integration.bean.alerta.reponse;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AlertTendencia implements Serializable{
	
	private boolean ativo;
	private BlogsAtivos blogs;

}
