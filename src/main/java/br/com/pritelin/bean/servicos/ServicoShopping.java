/*
 * A mall service that the map can route to: the Routable overrides supply its floor, floor name,
 * name, path and points, and Servico supplies its display name. Scalar fields are stored as
 * columns. The @Ignore lists are filled from JSON or fetched lazily through obterRelacionados,
 * keyed by this record's id and the field name. Equality rests on idServico alone.
 */
package br.com.pritelin.bean.servicos;

import br.com.pritelin.bean.IntegerDB;
import br.com.pritelin.bean.Path;
import br.com.pritelin.bean.StringDB;
import br.com.pritelin.mapa.Routable;
import br.com.pritelin.toolbox.DatabaseRecord;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServicoShopping extends DatabaseRecord<ServicoShopping> implements Serializable, Routable, Servico
{
	private String agendamento;
	
	@Ignore
	private List<StringDB> comodidades;
	
	@Ignore
	private List<StringDB> contatos;
	
	private String horarioAtendimento;
	
	private Long idPiso;
	
	@SerializedName("id")
	private String idServico;
	
	private String imagem;
	
	private String localizacao;
	
	@SerializedName("nome")
	private String name;
	
	private String nomePiso;
	
	/**
	 * Filled directly from the JSON key coordenadas; when absent it stays null and getPath reads
	 * it from the database instead.
	 */
	@SerializedName("coordenadas")
	@Ignore
	private List<Path> path;
	
	@Ignore
	private List<IntegerDB> pontos;
	
	private String preco;
	
	public void setAgendamento(String agendamento)
	{
		this.agendamento = agendamento;
	}

    public void setComodidades(List<StringDB> comodidades)
    {
        this.comodidades = comodidades;
    }

    public void setContatos(List<StringDB> contatos)
    {
        this.contatos = contatos;
    }

    public void setHorarioAtendimento(String horarioAtendimento)
    {
        this.horarioAtendimento = horarioAtendimento;
    }

    public void setIdPiso(Long idPiso)
    {
        this.idPiso = idPiso;
    }

    public void setIdServico(String idServico)
    {
        this.idServico = idServico;
    }

    public void setImagem(String imagem)
    {
        this.imagem = imagem;
    }

    public void setLocalizacao(String localizacao)
    {
        this.localizacao = localizacao;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNomePiso(String nomePiso)
    {
        this.nomePiso = nomePiso;
    }

    public void setPath(List<Path> path)
    {
        this.path = path;
    }

    public void setPontos(List<IntegerDB> pontos)
    {
        this.pontos = pontos;
    }

    public void setPreco(String preco)
    {
        this.preco = preco;
    }

	/**
	 * equals asks the other object whether it accepts this one, so a subclass that overrides this
	 * check keeps equality symmetric.
	 */
	protected boolean canEqual(Object other)
	{
		return other instanceof ServicoShopping;
	}

	// Equality is based only on idServico
	@Override
	public boolean equals(Object o)
	{
		if(o == this)
		{
			return true;
		}
		if(!(o instanceof ServicoShopping))
		{
			return false;
		}
		ServicoShopping other = (ServicoShopping) o;
		if(!other.canEqual(this))
		{
			return false;
		}
		String thisIdServico = getIdServico();
		String otherIdServico = other.getIdServico();
		// Two services that both lack an idServico count as equal.
		return thisIdServico == null ? otherIdServico == null : thisIdServico.equals(otherIdServico);
	}

	@Override
	public int hashCode()
	{
		String idServicoValue = getIdServico();
		// Hashes only idServico, matching equals: a null id gives 59, and id "a" gives 97 + 59 =
		// 156.
		return (idServicoValue == null ? 0 : idServicoValue.hashCode()) + 59;
	}

    public String getIdServico()
	{
		return idServico;
	}

	@Override
    public String getName()
	{
		return name;
	}
	
	public String getPreco()
	{
		return preco;
	}
	
	public String getHorarioAtendimento()
	{
		return horarioAtendimento;
	}

	public String getLocalizacao()
	{
		return localizacao;
	}

	public String getAgendamento()
	{
		return agendamento;
	}
	
	public String getImagem()
	{
		return imagem;
	}
	
	public Long getIdPiso()
	{
		return idPiso;
	}
	
	/**
	 * A service qualifies only if some Integer_DB row has this class's fully qualified name in
	 * FOREIGN_TABLE and the service's id in FOREIGN_KEY. Copying into a new ArrayList widens the
	 * element type to Routable.
	 */
	public static List<Routable> obterRoteaveis()
	{
		return new ArrayList<>(find(ServicoShopping.class, "id IN (SELECT DISTINCT FOREIGN_KEY FROM Integer_DB WHERE FOREIGN_TABLE = ?)", ServicoShopping.class.getName()));
	}
	
	@Override
	public String getFloor()
	{
		// The null check matters because String.valueOf on a null Long would give the text "null";
		// floor 2 becomes "2".
		return idPiso != null ? String.valueOf(idPiso) : null;
	}

	@Override
    public String getNomePiso()
	{
		return nomePiso;
	}
	
    @Override
    public String getNome()
    {
    	return name;
    }

	@Override
    public List<Path> getPath()
	{
		// Each related list loads only when it was not already set and the record has a database
		// id; an unsaved record returns null, and the result is cached.
		if(path == null && id != null)
		{
			path = obterRelacionados(Path.class, "path", id, getClass());
		}
		return path;
	}

	@Override
    public List<IntegerDB> getPontos()
	{
		if(pontos == null && id != null)
		{
			pontos = obterRelacionados(IntegerDB.class, "pontos", id, getClass());
		}
		return pontos;
	}

    public List<StringDB> getContatos()
    {
        // Contatos and comodidades are both StringDB lists, told apart only by the field name
        // passed as the relation key.
        if(contatos == null && id != null)
        {
            contatos = obterRelacionados(StringDB.class, "contatos", id, getClass());
        }
        return contatos;
    }

    public List<StringDB> getComodidades()
    {
        if(comodidades == null && id != null)
        {
            comodidades = obterRelacionados(StringDB.class, "comodidades", id, getClass());
        }
        return comodidades;
    }
}
