/*
 * Shopping mall information made of an address plus lists of opening hours and phone numbers. Only
 * endereco is a stored column, because the Sugar ORM @Ignore marks leave both lists out of the
 * table.
 */
package br.com.pritelin.bean.informacoes;

import br.com.pritelin.toolbox.DatabaseRecord;

import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class InformacoesShopping extends DatabaseRecord<InformacoesShopping> implements Serializable {

    private String endereco;
    @Ignore
    private List<Horario> horarios;
    @Ignore
    private List<Telefone> telefones;

    public String getEndereco() {
        return endereco;
    }

    public List<Horario> getHorarios() {
        return horarios;
    }

    public List<Telefone> getTelefones() {
        return telefones;
    }
}
