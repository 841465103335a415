/*
 * Container for a services payload, split by the JSON keys outros and shopping into categories and
 * shopping services. Its lists carry no @Ignore and no lazy loading, so the getters return only
 * what was set, possibly null.
 */
package br.com.pritelin.bean.servicos;

import br.com.pritelin.toolbox.DatabaseRecord;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Servicos extends DatabaseRecord<Servicos> implements Serializable
{
	@SerializedName("outros")
	private List<CategoriaServicoOutros> servicosOutros;
	
	@SerializedName("shopping")
	private List<ServicoShopping> servicosShopping;

	public void setServicosOutros(List<CategoriaServicoOutros> servicosOutros)
	{
		this.servicosOutros = servicosOutros;
	}

	public void setServicosShopping(List<ServicoShopping> servicosShopping)
	{
		this.servicosShopping = servicosShopping;
	}

	public List<ServicoShopping> getServicosShopping()
	{
		return servicosShopping;
	}

	public List<CategoriaServicoOutros> getServicosOutros()
	{
		return servicosOutros;
	}
}
