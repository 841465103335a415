/*
 * User data object with Lombok accessors, builder and both constructors. Gson maps the JSON keys
 * aceiteEmail, idRedeSocial and dtNascimento onto fields. The CPF accessors strip every non-digit
 * character. fromDatabase copies a database user into a new instance.
 */
package br.com.pritelin.integration.bean.autenticacao;

import android.text.TextUtils;

import br.com.pritelin.bean.usuario.Sexo;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class Usuario implements Serializable {

    private String nome;
    private String sobrenome;
    private String telefone;
    private String email;
    private String senha;
    private Sexo sexo;
    private String aceitaSms;
    private String token;
    private String plataforma;
    private String shopping;
    private String deviceId;
    private String autRedeSocial;
    private String cpf;
    private String cep;
    private boolean aceitePaypal;
    private boolean vinculoSkyfii;
    private String tokenSDK;
    private Long idUser;
    /**
     * The ORM's Ignore annotation keeps the persistence layer from storing this field, but Gson
     * still serializes it.
     */
    @Ignore
    private String codigoAutenticador;
    @SerializedName("aceiteEmail")
    private String aceiteEmail;
    /**
     * Gson converts idRedeSocial through RedeSocial's string mappings, so "6" becomes PAYPAL.
     */
    @SerializedName("idRedeSocial")
    private RedeSocial redeSocial;
    private String foto;
    @SerializedName("dtNascimento")
    private String dataNascimento;

    /**
     * Null or empty values pass through unchanged, and otherwise non-digits are removed, so
     * "123.456.789-09" yields "12345678909". The builder, the all-args constructor and
     * fromDatabase write cpf directly and bypass setCpf, so this read-time stripping is still
     * needed.
     */
    public String getCpf() {
        return TextUtils.isEmpty(cpf) ? cpf : cpf.replaceAll("[^0-9]*", "");
    }

    /**
     * Uses the same regex at write time, so later reads already hold only digits, while null and
     * empty values are stored as given.
     */
    public void setCpf(String cpf) {
        if (!TextUtils.isEmpty(cpf)) {
            this.cpf = cpf.replaceAll("[^0-9]*", "");
        } else{
            this.cpf = cpf;
        }
    }

    /**
     * Copies fields one by one. deviceId, autRedeSocial, tokenSDK, codigoAutenticador and
     * dataNascimento are not copied and stay null.
     */
    public static Usuario fromDatabase(br.com.pritelin.bean.usuario.Usuario usuarioDB) {
        Usuario usuario = new Usuario();
        usuario.nome = usuarioDB.getNome();
        usuario.sobrenome = usuarioDB.getSobrenome();
        usuario.telefone = usuarioDB.getTelefone();
        usuario.email = usuarioDB.getEmail();
        usuario.senha = usuarioDB.getSenha();
        usuario.sexo = usuarioDB.getSexo();
        usuario.aceitaSms = usuarioDB.getAceitaSms();
        usuario.token = usuarioDB.getToken();
        // The platform is fixed to "G" instead of being read from the database user.
        usuario.plataforma = "G";
        usuario.shopping = usuarioDB.getShopping();
        usuario.cpf = usuarioDB.getCpf();
        usuario.cep = usuarioDB.getCep();
        usuario.foto = usuarioDB.getFoto();
        usuario.aceiteEmail = usuarioDB.getAceitaEmail();
        usuario.redeSocial = usuarioDB.getRedeSocial();
        usuario.aceitePaypal = usuarioDB.isAceitePaypal();
        usuario.vinculoSkyfii = usuarioDB.isVinculoSkyfii();
        usuario.idUser = usuarioDB.getIdUser();
        return usuario;
    }
}
