/*
 * One boolean switch per blog category for trend alerts; Lombok generates accessors, a builder and
 * constructors, and any flag not given stays false.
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
public class BlogsAtivos implements Serializable{

	private boolean moda;
	private boolean lifeStyle;
	private boolean vitrine;
	private boolean mulher;
	private boolean vitrineKids;
	private boolean cinema;
	private boolean viagens;
	private boolean tech;
	private boolean beleza;
	private boolean entrevista;
	private boolean yesWedding;
	private boolean tips;
	
}
