/*
 * A named category that groups ServicoOutros entries. Its service list is marked @Ignore, so it is
 * not stored as a column, and getServicos loads it lazily through obterRelacionados using the
 * record's database id.
 */
package br.com.pritelin.bean.servicos;

import br.com.pritelin.toolbox.DatabaseRecord;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class CategoriaServicoOutros extends DatabaseRecord<CategoriaServicoOutros> implements Serializable, Servico
{
	@SerializedName("id")
	private String idCategoria;
	
	private String nome;
	
	@Ignore
	private List<ServicoOutros> servicos;
	
	public void setIdCategoria(String idCategoria)
	{
		this.idCategoria = idCategoria;
	}
	
	public void setNome(String nome)
	{
		this.nome = nome;
	}
	
	public void setServicos(List<ServicoOutros> servicos)
	{
		this.servicos = servicos;
	}
	
	public String getIdCategoria()
	{
		return idCategoria;
	}

	@Override
    public String getNome()
	{
		return nome;
	}
	
	public List<ServicoOutros> getServicos()
	{
		// The query runs only when nothing was set and the record has an id, so an unsaved
		// category returns null; the loaded list is kept, so later calls skip the query.
		if(this.servicos == null && id != null)
		{
			servicos = obterRelacionados(ServicoOutros.class, "servicos", id, getClass());
		}
		return servicos;
	}
}
