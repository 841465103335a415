/*
 * Stored record of a parking-spot marking: when it was made, floor, sector and a photo file path,
 * with Lombok generating builder, accessors and both constructors.
 */
package br.com.pritelin.bean.ondeparei;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Marcacao extends DatabaseRecord<Marcacao> implements Serializable {

    private Date data;
    private String andar;
    private String setor;
    private String pathFoto;

}
