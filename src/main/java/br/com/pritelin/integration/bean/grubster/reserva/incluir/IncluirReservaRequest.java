/*
 * Carries the data for creating a reservation: store, shopping, contact email and phone, party
 * size, date and time. Outside this package it is built through the Lombok builder.
 */
package br.com.pritelin.integration.bean.grubster.reserva.incluir;

import com.google.gson.annotations.SerializedName;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class IncluirReservaRequest {

	private Long idLoja;
	private String shopping;
	private String email;

	/**
	 * Gson reads and writes this field under the JSON key email_notificacao instead of its Java
	 * name.
	 */
	@SerializedName("email_notificacao")
	private String emailNotificacao;

	private String telefone;
	private String qtdePessoas;
	private String data;
	private String horario;
}
