/*
 * The locally stored user profile; Lombok generates accessors for each field except cpf, whose
 * hand-written pair strips non-digits. The first stored Usuario row is taken as the current user:
 * findUnique reads it, userIsLogged also requires that it is not a visitor, and fromService copies
 * the authentication service's user into a new non-visitor instance.
 */
package br.com.pritelin.bean.usuario;

import android.text.TextUtils;

import br.com.pritelin.integration.bean.autenticacao.RedeSocial;
import br.com.pritelin.integration.bean.pagamento.response.TipoLogin;
import br.com.pritelin.toolbox.DatabaseRecord;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class Usuario extends DatabaseRecord<Usuario>
{
	private String aceitaEmail;

	private String aceitaSms;

	private boolean aceitePaypal;

	private String cep;

	private String cpf;

	private String dataNascimento;

	private String email;

	private String foto;

	private Long idUser;

	private String nome;

	private RedeSocial redeSocial;

	private String senha;

	private Sexo sexo;

	private String shopping;
	
	private String sobrenome;

	private String telefone;

	private String token;

	private String tokenAntecipado;

	private boolean vinculoSkyfii;

	private boolean visitante;

	public static Usuario findUnique()
	{
		// Loads every stored row and returns the first, or null when the table is empty; extra
		// rows are not rejected.
		List<Usuario> usuarios = eaggerListAll(Usuario.class);
		return usuarios.isEmpty() ? null : usuarios.get(0);
	}

	public static boolean userIsLogged()
	{
		Usuario user = findUnique();
		return user != null && !user.isVisitante();
	}

	public TipoLogin getTipoLogin()
	{
		// No social network means a native login; FACEBOOK and PAYPAL map to their own types, and
		// any other network falls through to GOOGLE_PLUS.
		return this.redeSocial == null ? TipoLogin.PRITELIN : (this.redeSocial == RedeSocial.FACEBOOK ? TipoLogin.FACEBOOK : (this.redeSocial == RedeSocial.PAYPAL ? TipoLogin.PAYPAL : TipoLogin.GOOGLE_PLUS));
	}

	public static Usuario fromService(br.com.pritelin.integration.bean.autenticacao.Usuario usuarioService)
	{
		Usuario usuario = new Usuario();
		usuario.setNome(usuarioService.getNome());
		usuario.setSobrenome(usuarioService.getSobrenome());
		usuario.setTelefone(usuarioService.getTelefone());
		usuario.setEmail(usuarioService.getEmail());
		usuario.setSenha(usuarioService.getSenha());
		usuario.setSexo(usuarioService.getSexo());
		usuario.setAceitaEmail(usuarioService.getAceiteEmail());
		usuario.setAceitaSms(usuarioService.getAceitaSms());
		usuario.setToken(usuarioService.getToken());
		usuario.setShopping(usuarioService.getShopping());
		usuario.setDataNascimento(usuarioService.getDataNascimento());
		usuario.setFoto(usuarioService.getFoto());
		usuario.setCpf(usuarioService.getCpf());
		usuario.setCep(usuarioService.getCep());
		usuario.setRedeSocial(usuarioService.getRedeSocial());
		usuario.setAceitePaypal(usuarioService.isAceitePaypal());
		usuario.setVinculoSkyfii(usuarioService.isVinculoSkyfii());
		// The service's SDK token is stored as tokenAntecipado.
		usuario.setTokenAntecipado(usuarioService.getTokenSDK());
		usuario.setIdUser(usuarioService.getIdUser());
		// A user built from the service is a real account, so visitante is forced to false.
		usuario.setVisitante(false);
		return usuario;
	}
	
	public String getCpf()
	{
		// Returns digits only, so "111.222.333-44" reads as "11122233344"; null and empty pass
		// through unchanged.
		return TextUtils.isEmpty(this.cpf) ? this.cpf : this.cpf.replaceAll("[^0-9]*", "");
	}

	public void setCpf(String text)
	{
		// Non-empty input is reduced to digits before it is stored; null or empty is stored as
		// given.
		if(!TextUtils.isEmpty(text))
		{
			this.cpf = text.replaceAll("[^0-9]*", "");
		}
		else
		{
			this.cpf = text;
		}
	}
}
