/*
 * Holds a photo string, a message and a status, which Gson fills from JSON;
 * ServiceMapper.fotoResponse returns it as a parsed reply.
 */
package br.com.pritelin.integration.bean.usuarioRequest;

import br.com.pritelin.integration.bean.autenticacao.Status;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FotoRequest implements Serializable {

	@SerializedName("foto")
	String foto;
	/**
	 * The JSON key is msg, so the field name can change but the annotation value must stay.
	 */
	@SerializedName("msg")
	String mensagem;
	Status status;

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}

	public String getMensagem() {
		return mensagem;
	}

	public String getFoto() {
		return foto;
	}

}
