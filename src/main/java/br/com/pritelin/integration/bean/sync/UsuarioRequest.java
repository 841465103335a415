/*
 * Mutable request built through the builder that carries a user's data: names, contact, senha,
 * consent flags, token, device and platform, social network link, photo, cpf, cep and birth date.
 * Two fields use JSON keys that differ from their names.
 */
package br.com.pritelin.integration.bean.sync;

import br.com.pritelin.bean.usuario.Sexo;
import br.com.pritelin.integration.bean.autenticacao.RedeSocial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@Builder
public class UsuarioRequest implements Serializable {

    /**
     * Takes eighteen parameters in field declaration order, which the builder's build() relies on.
     * Most are String, so a reordered parameter list would silently swap values.
     */
    UsuarioRequest(String nome, String sobrenome, String telefone, String email, String senha, Sexo sexo, String aceitaEmail, String aceitaSms, String token, String plataforma, String shopping, String deviceId, String autRedeSocial, String cpf, String cep, RedeSocial redeSocial, String foto, Date dataNascimento) {
        this.nome = nome;
        this.sobrenome = sobrenome;
        this.telefone = telefone;
        this.email = email;
        this.senha = senha;
        this.sexo = sexo;
        this.aceitaEmail = aceitaEmail;
        this.aceitaSms = aceitaSms;
        this.token = token;
        this.plataforma = plataforma;
        this.shopping = shopping;
        this.deviceId = deviceId;
        this.autRedeSocial = autRedeSocial;
        this.cpf = cpf;
        this.cep = cep;
        this.redeSocial = redeSocial;
        this.foto = foto;
        this.dataNascimento = dataNascimento;
    }

    private String nome;
    private String sobrenome;
    private String telefone;
    private String email;
    private String senha;
    private Sexo sexo;
    /**
     * aceitaEmail and aceitaSms are strings rather than booleans, so their accepted values are not
     * checked here.
     */
    private String aceitaEmail;
    private String aceitaSms;
    private String token;
    private String plataforma;
    private String shopping;
    private String deviceId;
    private String autRedeSocial;
    private String cpf;
    private String cep;
    /**
     * Serialized under the key idRedeSocial even though the field holds a RedeSocial value, not a
     * bare id. How that value is written depends on how the serializer handles RedeSocial.
     */
    @SerializedName("idRedeSocial")
    private RedeSocial redeSocial;
    private String foto;
    /**
     * Sent under the key dtNascimento. The text form of the Date depends on the serializer's date
     * configuration.
     */
    @SerializedName("dtNascimento")
    private Date dataNascimento;


}
