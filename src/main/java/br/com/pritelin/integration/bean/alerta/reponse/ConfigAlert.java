/*
 * One alert configuration with event and promotion switches plus a nested trend setting, which
 * stays null unless it is set or built.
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
@NoArgsConstructor
@Builder
@AllArgsConstructor
public class ConfigAlert implements Serializable{

	private boolean alertaEvento;
	private boolean alertaPromocao;
	private AlertTendencia alertaTendencia;
	
}
