/*
 * A single non-shopping service stored as flat string columns: store id, image, name and phone. It
 * has no related lists and no lazy loading, so every getter returns only what was set or loaded.
 */
package br.com.pritelin.bean.servicos;

import br.com.pritelin.toolbox.DatabaseRecord;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServicoOutros extends DatabaseRecord<ServicoOutros> implements Serializable
{
	private String idLoja;
	
	/**
	 * The JSON key id fills idServico, the service's remote identifier. It is a separate field
	 * from the inherited record id that other records use for relation lookups.
	 */
	@SerializedName("id")
	private String idServico;
	
	private String imgServico;
	
	private String nomeServico;
	
	private String telefone;

	public void setIdLoja(String idLoja)
	{
		this.idLoja = idLoja;
	}

	public void setIdServico(String idServico)
	{
		this.idServico = idServico;
	}

	public void setImgServico(String imgServico)
	{
		this.imgServico = imgServico;
	}

	public void setNomeServico(String nomeServico)
	{
		this.nomeServico = nomeServico;
	}

	public void setTelefone(String telefone)
	{
		this.telefone = telefone;
	}

	public String getIdServico()
	{
		return idServico;
	}

	public String getNomeServico()
	{
		return nomeServico;
	}

	public String getIdLoja()
	{
		return idLoja;
	}
	
	public String getTelefone()
	{
		return telefone;
	}

	public String getImgServico()
	{
		return imgServico;
	}
}
