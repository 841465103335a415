/*
 * Persisted pair of a restaurant id and a time value stored as a Long; no unit conversion happens
 * here.
 */
package br.com.pritelin.bean.grubster;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class HorarioChamadaEspera extends DatabaseRecord<HorarioChamadaEspera> implements Serializable {
    private Long horario;
    private String idRestaurante;
}
