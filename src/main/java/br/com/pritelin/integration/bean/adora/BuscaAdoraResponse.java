/*
 * Response of the content search, carrying the base response data plus the list of items found.
 */
package br.com.pritelin.integration.bean.adora;

import br.com.pritelin.bean.adora.Adora;
import br.com.pritelin.integration.bean.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BuscaAdoraResponse extends BaseResponse {

	/**
	 * The JSON key is singular, conteudo, while the field is plural.
	 */
	@SerializedName("conteudo")
	private List<Adora> conteudos;
	
	public void setConteudos(List<Adora> conteudos) {
		this.conteudos = conteudos;
	}
	
	public List<Adora> getConteudos() {
		return conteudos;
	}
}
