/*
 * Runs the login screen. On start it wipes the stored user, content, preferences and any Facebook
 * session. It then offers e-mail/password login, Facebook and PayPal sign-in, registration,
 * password recovery by e-mail or CPF, and guest access. Network work runs in @Background methods
 * and reports back through @UiThread helpers, which share one non-cancelable spinner in
 * mProgressDialog. Facebook sign-in goes from the callback to obterCPF, which parks the user in
 * mUsuario/mUrlFoto while another activity collects the CPF; retornoCPF then calls loginSocial.
 * When the server says the CPF belongs to another login, the user confirms, types a code, and
 * alterarAutenticacaoSocial switches the account before abrirHome opens MainActivity.
 */
package br.com.pritelin.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.menuordenado.menugeral.MenuFinder;
import br.com.pritelin.bean.menuordenado.menugeral.MenuMapper;
import br.com.pritelin.bean.ondeparei.Marcacao;
import br.com.pritelin.bean.usuario.Sexo;
import br.com.pritelin.integration.bean.autenticacao.RedeSocial;
import br.com.pritelin.integration.bean.autenticacao.Usuario;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.exception.DataException;
import br.com.pritelin.integration.exception.LoginException;
import br.com.pritelin.integration.exception.LogoffException;
import br.com.pritelin.integration.exception.ServerException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.integration.service.mapper.skyfii.SkyfiiServiceMapper;
import br.com.pritelin.preferences.ConfigAlertPrefs_;
import br.com.pritelin.preferences.PagamentoEstacionamentoPrefs_;
import br.com.pritelin.preferences.TutorialPrefs_;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.ui.BaseKillActivity;
import br.com.pritelin.ui.MainActivity;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.cadastro.CadastroActivity_;
import br.com.pritelin.view.PritelinEditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.devspark.appmsg.AppMsg;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseKillActivity {

	private static final int RC_RECOVER_PLAY_SERVICES = 1;
	/**
	 * Request code shared by DadosActivity and CPFActivity; both results arrive in retornoCPF.
	 */
	private static final int RC_DADOS = 2;
	/**
	 * Request code for PayPalActivity; its result is handled in onResultPaypal.
	 */
	private static final int RC_PAYPAL = 3;
	/**
	 * Created in onCreate; onActivityResult forwards every result to it, which is how the Facebook
	 * login result reaches the callback below.
	 */
	private CallbackManager callbackManager;
	/**
	 * Destination fragment class and title, passed unchanged to MainActivity in abrirHome and to
	 * the registration screen in cadastro.
	 */
	@Extra
	Class resultClazz;
	@Extra
	String resultTitle;
	@ViewById
	ViewGroup camposLogin;
	@ViewById
	ViewGroup camposRecuperarSenha;
	@Bean
	PritelinServiceMapper pritelinServiceMapper;
	@ViewById
	PritelinEditText emailRecuperarSenha;
	@ViewById
	PritelinEditText cpfRecuperarSenha;
	@ViewById
	Button recuperarPorEmail;
	@ViewById
	Button recuperarPorCpf;
	@ViewById
	PritelinEditText email;
	@ViewById
	PritelinEditText senha;
	@Bean
	SkyfiiServiceMapper skyfiiServiceMapper;
	@StringRes(R.string.id_shopping)
	String idShopping;
	@Pref
	TutorialPrefs_ tutorialPrefs;
	@Pref
	ConfigAlertPrefs_ configPrefs;
	@Pref
	PagamentoEstacionamentoPrefs_ pagamentoEstacionamentoPrefs;

	/**
	 * Single spinner instance; showDialog(String) dismisses the previous one before creating a new
	 * one, so at most one is referenced here.
	 */
	private ProgressDialog mProgressDialog;
	@Bean
	PushManager pushManager;
	/**
	 * Pending Facebook photo URL and user, set in obterCPF while the CPF/data activity is open.
	 * They are written in onSaveInstanceState and restored in onCreate, so retornoCPF can still
	 * use them if the activity is recreated meanwhile.
	 */
	String mUrlFoto;
	Usuario mUsuario;

	// Callback para tratar o retorno do Facebook
	private FacebookCallback callback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(final LoginResult loginResult) {

			GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
					new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject object, GraphResponse response) {
							try {
								// Missing JSON fields become empty strings. The token comes from
								// the SDK's current access token, and aceiteEmail is always "1" on
								// this path.
								Usuario usuario = Usuario.builder()
										.email(!object.isNull("email") ? object.getString("email") : "")
										.nome(!object.isNull("first_name") ? object.getString("first_name") : "")
										.sobrenome(!object.isNull("last_name") ? object.getString("last_name") : "")
										.shopping(getString(R.string.id_shopping))
										.deviceId(Settings.Secure.getString(getContentResolver(), "android_id"))
										.autRedeSocial(AccessToken.getCurrentAccessToken().getToken())
										.redeSocial(RedeSocial.FACEBOOK)
										.aceiteEmail("1")
										.build();

								usuario.setDataNascimento(!object.isNull("birthday")?object.getString("birthday"):"");

								// Only "male" and "female", in any case, map to a Sexo; any other
								// value or a missing gender leaves it unset.
								if(!object.isNull("gender")){
									if(object.getString("gender").equalsIgnoreCase("male"))
										usuario.setSexo(Sexo.MASCULINO);
									else if(object.getString("gender").equalsIgnoreCase("female"))
										usuario.setSexo(Sexo.FEMININO);
								}

								// Continues with the CPF step, passing the large profile-picture
								// URL built from the Facebook user id; the picture itself is
								// downloaded later in loginSocial.
								obterCPF(usuario, "http://graph.facebook.com/" + loginResult.getAccessToken().getUserId() + "/picture?type=large");

							} catch (Exception e) {
								// Any failure while reading the JSON, including a null current
								// access token, ends here with the generic login error.
								setError(getString(R.string.erro_login));
							}
						}
					});

			// The Graph API returns only the fields listed here; email and birthday also depend on
			// the permissions requested in signInFacebook.
			Bundle parameters = new Bundle();
			parameters.putString("fields", "id, name, first_name, last_name, email, birthday, gender");
			request.setParameters(parameters);
			request.executeAsync();

		}

		@Override
		public void onCancel() {
			setError(getString(R.string.erro_login));
		}

		@Override
		public void onError(FacebookException e) {
			setError(getString(R.string.erro_login));
		}
	};

	/**
	 * Runs once views are injected. Opening this screen acts as a full logout: user, content and
	 * Marcacao rows and three preference files are cleared, and the Facebook session is closed.
	 * Character rows are removed only when a user was logged in, and that check runs before the
	 * user rows are deleted.
	 */
	@AfterViews
	void init() {


		AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_login_screen));

		// Sempre apagar os personagens após o logoff
		if (br.com.pritelin.bean.usuario.Usuario.userIsLogged()) {
			DatabaseRecord.deleteAll(br.com.pritelin.natal.model.Character.class);
		}

		// Limpar os dados do usuario no banco, e limpar as preferences
		DatabaseRecord.deleteAll(br.com.pritelin.bean.usuario.Usuario.class);
		DatabaseRecord.deleteAll(Conteudo.class);
		tutorialPrefs.clear();
		configPrefs.clear();
		pagamentoEstacionamentoPrefs.clear();

		//Trocar cor dos botoes para indicar qual eh o ativo
		recuperarPorEmail.setSelected(true);

		DatabaseRecord.deleteAll(Marcacao.class);
		MainActivity.killActivity(LoginActivity.this);
		logoutFacebook();

		exibeMensagemUsuario();
	}

	/**
	 * Validates the form on the UI thread, then hands the credentials to autenticarUsuario in the
	 * background.
	 */
	@Click(R.id.login)
	void login() {
		AnalyticsTracker.getInstance().trackEvent(getApplication(),
				R.string.analytics_category_login,
				R.string.analytics_action_do_login,
				R.string.analytics_label_enter,
				AnalyticsTracker.DEFAULT_EVENT_VALUE);

		limparErros();

		hideSoftKeyboard();
		// Checks stop at the first empty field, so only one error shows at a time; with both
		// empty, only the e-mail field is marked.
		if (StringUtils.isEmpty(email.getText().toString())) {
			email.setError(getString(R.string.email_nao_informado));
			return;
		}
		if (StringUtils.isEmpty(senha.getText().toString())) {
			senha.setError(getString(R.string.senha_nao_informada));
			return;
		}
		// The spinner stays until autenticarUsuario ends with hideDialog, setError or
		// setUserError.
		showDialog(getString(R.string.efetuando_login));
		autenticarUsuario(email.getText().toString(), senha.getText().toString());
	}

	@Click(R.id.signInPaypal)
	void signInPayPal() {
		AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_register, R.string.analytics_action_register,
				R.string.analytics_label_paypal, AnalyticsTracker.DEFAULT_EVENT_VALUE);
		PayPalActivity_.intent(LoginActivity.this).startForResult(RC_PAYPAL);
	}

	/**
	 * A cancelled PayPal flow is ignored. RESULT_OK with a "usuario" extra logs in directly.
	 * RESULT_CPF_UNICO leads to the same CPF-change confirmation that loginSocial uses, with the
	 * PayPal user's e-mail shown later in the code dialog. Any other code shows the "msg" extra or
	 * a default PayPal error in the spinner dialog.
	 */
	@OnActivityResult(RC_PAYPAL)
	void onResultPaypal(int resultCode, Intent data) {

		if (resultCode != Activity.RESULT_CANCELED) {
			if (resultCode == Activity.RESULT_OK && data.hasExtra("usuario")) {
				loginPaypal((Usuario) data.getSerializableExtra("usuario"));
			} else if (resultCode == PayPalActivity.RESULT_CPF_UNICO && data.hasExtra("usuario")) {
				confirmarAlteracaoAltenticacao((Usuario) data.getSerializableExtra("usuario"), ((Usuario) data.getSerializableExtra("usuario")).getEmail());
			} else {
				showDialog(data.hasExtra("msg") ? data.getStringExtra("msg") : getString(R.string.erro_login_paypal));
			}
		}

	}

	/**
	 * Saves the user returned by PayPal without another authentication call; a connection failure
	 * shows the generic login error.
	 */
	@Background
	void loginPaypal(Usuario usuario) {
		try {
			br.com.pritelin.bean.usuario.Usuario usuarioAutenticado = br.com.pritelin.bean.usuario.Usuario.fromService(usuario);
			// When the WIFI menu entry is active, the user goes through Skyfii to pick up its data
			// before saving; otherwise the PayPal data is saved as is.
			boolean isWifi = MenuFinder.isAtivoMenuOrdenadoPorTipo(MenuMapper.WIFI);
			if (isWifi) {
				usuarioAutenticado = br.com.pritelin.bean.usuario.Usuario.fromService(skyfiiServiceMapper.getDadosSkyfii(Usuario.fromDatabase(usuarioAutenticado)));
			}
			usuarioAutenticado.save();
			hideDialog();
			abrirHome();
		} catch (ConnectionException e) {
			setError(getString(R.string.erro_login));
		}
	}

	@Click(R.id.signInFacebook)
	void signInFacebook() {
		AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_register, R.string.analytics_action_register,
				R.string.analytics_label_facebook, AnalyticsTracker.DEFAULT_EVENT_VALUE);

		// The callback is registered on each click before login starts; the result returns through
		// onActivityResult, which passes it to callbackManager.
		LoginManager.getInstance().registerCallback(callbackManager,
				callback);
		LoginManager
				.getInstance()
				.logInWithReadPermissions(
						this,
						Arrays.asList("public_profile", "email", "user_birthday"));
	}

	@Click(R.id.cadastro)
	void cadastro() {
		AnalyticsTracker.getInstance().trackEvent(getApplication(),
				R.string.analytics_category_register,
				R.string.analytics_action_register,
				R.string.analytics_label_facebook,
				AnalyticsTracker.DEFAULT_EVENT_VALUE);

		// Registration receives the same destination extras, so it can open the same screen that
		// abrirHome would.
		CadastroActivity_.intent(LoginActivity.this).resultClazz(resultClazz).resultTitle(resultTitle).start();
	}

	@Click(R.id.esqueciMinhaSenha)
	void esqueciMinhaSenha() {
		AnalyticsTracker.getInstance().trackEvent(getApplication(),
				R.string.analytics_category_forgot_password,
				R.string.analytics_action_send_password,
				R.string.analytics_label_forgot_password,
				AnalyticsTracker.DEFAULT_EVENT_VALUE);

		hideSoftKeyboard();
		emailRecuperarSenha.clearError();
		cpfRecuperarSenha.clearError();
		// Both conditions negate isNotEmpty, so this branch runs only when both recovery fields
		// are empty. The error goes to the field of the selected mode.
		if (!StringUtils.isNotEmpty(emailRecuperarSenha.getText()) && !StringUtils.isNotEmpty(cpfRecuperarSenha.getText())) {
			hideDialog();

			if (recuperarPorEmail.isSelected())
				emailRecuperarSenha.setError(getString(R.string.informe_email));
			else
				cpfRecuperarSenha.setError(getString(R.string.cpf_recuperar_senha));
			return;
		}

		showDialog(getString(R.string.enviando));

		// Both texts are sent even though only one field is visible, so text left in the hidden
		// field is sent too.
		recuperarSenha(emailRecuperarSenha.getText().toString(), cpfRecuperarSenha.getText().toString());
	}

	/**
	 * The buttons' selected state records the active recovery mode; esqueciMinhaSenha and
	 * recuperarSenha read recuperarPorEmail.isSelected() to pick which field gets an error.
	 */
	@Click({R.id.recuperarPorEmail, R.id.recuperarPorCpf})
	void exibirViewRecuperar(View v) {
		emailRecuperarSenha.clearError();
		cpfRecuperarSenha.clearError();

		if (v == recuperarPorEmail) {
			recuperarPorEmail.setSelected(true);
			recuperarPorCpf.setSelected(false);
			cpfRecuperarSenha.setVisibility(View.GONE);
			emailRecuperarSenha.setVisibility(View.VISIBLE);
		} else {
			recuperarPorEmail.setSelected(false);
			recuperarPorCpf.setSelected(true);
			emailRecuperarSenha.setVisibility(View.GONE);
			cpfRecuperarSenha.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Swaps the login form for the recovery form; retornarLogin and onBackPressed swap back.
	 */
	@Click(R.id.esqueci_senha)
	void exibirEsqueciSenha() {
		hideSoftKeyboard();
		email.clearError();
		camposLogin.setVisibility(View.GONE);
		camposRecuperarSenha.setVisibility(View.VISIBLE);
	}

	@Click(R.id.login_voltar)
	@UiThread
	void retornarLogin() {
		AnalyticsTracker.getInstance().trackEvent(getApplication(),
				R.string.analytics_category_forgot_password,
				R.string.analytics_action_cancel_send,
				R.string.analytics_label_forgot_password,
				AnalyticsTracker.DEFAULT_EVENT_VALUE);

		hideSoftKeyboard();
		emailRecuperarSenha.clearError();

		camposRecuperarSenha.setVisibility(View.GONE);
		camposLogin.setVisibility(View.VISIBLE);
	}

	/**
	 * Guest access saves a user flagged as visitante without any server call, then opens the home
	 * screen.
	 */
	@Click(R.id.continuarComoVisitante)
	void continuarComoVisitante() {
		AnalyticsTracker.getInstance().trackEvent(getApplication(),
				R.string.analytics_category_login,
				R.string.analytics_action_continue,
				R.string.analytics_label_continue_guest,
				AnalyticsTracker.DEFAULT_EVENT_VALUE);

		br.com.pritelin.bean.usuario.Usuario usuario = new br.com.pritelin.bean.usuario.Usuario();
		usuario.setVisitante(true);
		usuario.save();
		abrirHome();
	}

	@UiThread
	void abrirHome() {
		hideDialog();
		// Finishing removes the login screen from the back stack, so back from MainActivity
		// doesn't return here.
		MainActivity_.intent(LoginActivity.this).fragmentClazz(resultClazz).titulo(resultTitle).start();
		finish();
	}

	@Background
	void recuperarSenha(String email, String cpf) {
		try {
			// A true result returns to the login form and shows a confirmation, and false shows a
			// generic error. Validation messages from DataException go onto the field of the
			// selected mode.
			if (pritelinServiceMapper.recuperarSenha(email, cpf, getString(R.string.id_shopping))) {
				retornarLogin();
				showDialog(getString(R.string.recuperar_senha), getString(R.string.senha_enviada));

			} else {
				setError(getString(R.string.erro_recuperar_senha));
			}
		} catch (DataException e) {
			setUserError(e.getMessage(), recuperarPorEmail.isSelected() ? emailRecuperarSenha : cpfRecuperarSenha);
		} catch (ServerException e) {
			setError(getString(R.string.erro_interno));
		} catch (LogoffException e) {
			// LogoffException here and in the other service calls goes to logout, which shows the
			// user-not-found dialog.
			logout();
		}
	}

	@UiThread
	void showDialog(String string) {
		Log.d("Pritelin", string);

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(string);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so it closes only via hideDialog (directly or through setError,
		// setUserError or the two-argument showDialog), the next call here, or the lifecycle
		// callbacks.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.show();
	}

	/**
	 * REUSE runs the body at once when already on the UI thread and posts it otherwise, so callers
	 * on either thread dismiss the spinner in order.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void hideDialog() {
		Log.d("Pritelin", "hideDialog");
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	private void limparErros() {
		email.clearError();
		senha.clearError();
	}

	@Background
	void autenticarUsuario(String email, String senha) {
		// The request carries the push registration token and the device's ANDROID_ID along with
		// the credentials.
		Usuario usuario = Usuario.builder()
				.email(email)
				.senha(senha)
				.token(pushManager.registrarPush())
				.shopping(getString(R.string.id_shopping))
				.deviceId(Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID))
				.build();
		try {
			br.com.pritelin.bean.usuario.Usuario usuarioAutenticado = pritelinServiceMapper.autenticarUsuario(usuario);

			if (usuarioAutenticado != null) {
				// The typed e-mail is set on the returned user and is also the key for fetching
				// the stored photo.
				usuarioAutenticado.setEmail(email);
				//Carrega imagem
				usuarioAutenticado.setFoto(pritelinServiceMapper.buscarFoto(email));
				// Skyfii enrichment happens only when the WIFI menu entry is active; the saved
				// user then comes from the Skyfii round trip.
				boolean isWifi = MenuFinder.isAtivoMenuOrdenadoPorTipo(MenuMapper.WIFI);
				if (isWifi) {
					usuarioAutenticado = br.com.pritelin.bean.usuario.Usuario.fromService(skyfiiServiceMapper.getDadosSkyfii(Usuario.fromDatabase(usuarioAutenticado)));
				}
				usuarioAutenticado.save();
				hideDialog();
				abrirHome();
			} else {
				setError(getString(R.string.erro_login));
			}
		} catch (DataException e) {
			// Server validation messages go onto the e-mail field instead of the floating alert.
			setUserError(e.getMessage(), this.email);
		} catch (ServerException | ConnectionException e) {
			setError(getString(R.string.erro_interno));
		} catch (LogoffException e) {
			logout();
		}
	}

	@Background
	void loginSocial(Usuario usuario, String urlFoto) {
		showDialog(getString(R.string.efetuando_login));

		usuario.setToken(pushManager.registrarPush());

		// With no URL, or when downloadImage returns null, the user is sent without a photo.
		if (urlFoto != null) {
			usuario.setFoto(downloadImage(urlFoto));
		}

		try {
			boolean isWifi = MenuFinder.isAtivoMenuOrdenadoPorTipo(MenuMapper.WIFI);

			// Skyfii data is merged into usuario before the social authentication call, so the
			// enriched object is what the server receives.
			if (isWifi) {
				usuario = skyfiiServiceMapper.getDadosSkyfiiSocial(usuario);
			}

			Usuario usuarioPerfil = pritelinServiceMapper.autenticacaoRedeSocial(usuario);
			// Only tokenSDK and aceitePaypal come from the server profile; everything else saved
			// comes from the Facebook data and the CPF step.
			if (usuarioPerfil != null) {
				usuario.setTokenSDK(usuarioPerfil.getTokenSDK());
				usuario.setAceitePaypal(usuarioPerfil.isAceitePaypal());
				br.com.pritelin.bean.usuario.Usuario.fromService(usuario).save();
				hideDialog();
				abrirHome();
			} else {
				setError(getString(R.string.erro_login));
			}
		} catch (DataException e) {
			// Each failure closes the Facebook session, so the next attempt starts a new Facebook
			// login.
			setError(e.getMessage());
			logoutFacebook();
		} catch (ServerException | ConnectionException e) {
			setError(getString(R.string.erro_interno));
			logoutFacebook();
		} catch (LoginException e) {
			// The exception message is passed as the e-mail that confirmarAlterarcaoSocial masks
			// and shows in the code dialog.
			confirmarAlteracaoAltenticacao(usuario, e.getMessage());
		} catch (LogoffException e) {
			logout();
		}
	}

	@UiThread
	void confirmarAlteracaoAltenticacao(Usuario usuario, String email) {

		// The #CPF# placeholder is replaced with usuario.getCpf(), so the CPF must be set by this
		// point. Yes sends the change request; No closes everything and logs out of Facebook.
		new MaterialDialog.Builder(LoginActivity.this)
				.content(getString(R.string.cpf_existente).replace("#CPF#", usuario.getCpf()))
				.cancelable(false)
				.positiveText(R.string.sim)
				.negativeText(R.string.nao)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						enviarAlteracaoAuth(usuario, email);
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
						hideDialog();
						logoutFacebook();
					}
				})
				.show();
	}

	@Background
	void enviarAlteracaoAuth(Usuario usuario, String email) {
		try {
			// Separators are stripped before sending, e.g. "123.456.789-00" becomes "12345678900".
			if (pritelinServiceMapper.confirmarAlteracaoAutenticacao(usuario.getCpf().replaceAll("[^0-9a-zA-Z]+", ""), idShopping)) {
				confirmarAlterarcaoSocial(usuario, email);
			} else {
				setError(getString(R.string.erro_login));
				logoutFacebook();
			}
		} catch (DataException e) {
			setError(e.getMessage());
			logoutFacebook();
		} catch (ServerException e) {
			setError(getString(R.string.erro_interno));
			logoutFacebook();
		} catch (LogoffException e) {
			logout();
		}
	}

	@UiThread
	void confirmarAlterarcaoSocial(Usuario usuario, String email) {

		if (email != null) {
			if (email.indexOf("@") != 1) {
				email = email.replace(email.substring(Math.round(email.indexOf("@") / 2), email.indexOf("@")),
						new String(new char[Math.round(email.indexOf("@") / 2)]).replace("\0", "*"));
			} else {
				email = email.replace(email.substring(0, 1), "*");
			}
		}

		new MaterialDialog.Builder(LoginActivity.this)
				.content(getString(R.string.alteracao_auth_enviada).replace("#EMAIL#", email == null ? "" : email))
				.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
				.inputRangeRes(5, 5, R.color.error_color)
				.negativeText(R.string.cancelar)
				.positiveText("Ok")
				.input(getString(R.string.digite_codigo), null, new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						hideSoftKeyboard();
						alterarAutenticacaoSocial(usuario, input.toString());
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
						hideDialog();
						hideSoftKeyboard();
						logoutFacebook();
					}
				})
				.show();
	}

	@Background
	void alterarAutenticacaoSocial(Usuario usuario, String codigo) {
		try {
			Usuario usuarioPerfil;
			// PayPal users switch through alterarLoginPaypal with the push manager's device id;
			// every other social network uses alterarRedeSocial with the code alone.
			if (usuario.getRedeSocial() != RedeSocial.PAYPAL) {
				usuarioPerfil = pritelinServiceMapper.alterarRedeSocial(usuario, codigo);
			} else {
				usuarioPerfil = pritelinServiceMapper.alterarLoginPaypal(pushManager.obterDeviceId(), usuario, codigo);
			}

			if (usuarioPerfil != null) {
				usuario.setTokenSDK(usuarioPerfil.getTokenSDK());
				usuario.setAceitePaypal(usuarioPerfil.isAceitePaypal());
				br.com.pritelin.bean.usuario.Usuario.fromService(usuario).save();
				hideDialog();
				abrirHome();
			} else {
				setError(getString(R.string.erro_login));
			}
		} catch (DataException e) {
			setError(e.getMessage());
			logoutFacebook();
		} catch (ServerException e) {
			setError(getString(R.string.erro_interno));
			logoutFacebook();
		} catch (LogoffException e) {
			logout();
		}
	}

	/**
	 * Stores the pending user for retornoCPF, then opens DadosActivity when the e-mail is missing
	 * or doesn't look valid, and CPFActivity otherwise. Both use RC_DADOS.
	 */
	private void obterCPF(Usuario usuario, String urlFoto) {
		hideDialog();

		this.mUsuario = usuario;
		this.mUrlFoto = urlFoto;

		// Tenta obter o email do usuario
		// caso contrário solicita ao usuário via @{DadosActivity}

		if (StringUtils.isEmpty(usuario.getEmail()) || !StringUtils.defaultString(usuario.getEmail()).matches("^([\\w\\-]+\\.)*[\\w\\- ]+@([\\w\\- ]+\\.)+([\\w\\-]{2,3})$")) {
			DadosActivity_.intent(this).startForResult(RC_DADOS);
		} else {

			CPFActivity_.intent(this).startForResult(RC_DADOS);
		}
	}

	@OnActivityResult(RC_DADOS)
	void retornoCPF(@OnActivityResult.Extra("CPF") String cpf, @OnActivityResult.Extra("EMAIL") String email) {
		// A blank CPF, such as when the other activity returns no extras, drops the Facebook
		// session instead of logging in. A returned e-mail replaces the Facebook one only when
		// non-empty.
		if (StringUtils.isNotBlank(cpf) && mUsuario != null) {
			mUsuario.setCpf(cpf);
			if (StringUtils.isNotEmpty(email))
				mUsuario.setEmail(email);
			loginSocial(mUsuario, mUrlFoto);
		} else {
			logoutFacebook();
		}

		// mUsuario is null when the activity was recreated without saved state; the user is asked
		// to try again.
		if (mUsuario == null) {
			setError(getString(R.string.login_tente_novamente));
			logoutFacebook();
		}
	}

	/**
	 * Downloads an image and returns it re-encoded as Base64 JPEG, or null on any IOException or
	 * undecodable body.
	 */
	private String downloadImage(String urlImage) {

		String resultado = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlImage);
			conn = (HttpURLConnection) url.openConnection();
			conn.setInstanceFollowRedirects(true);
			// This static call changes the default for every HttpURLConnection created later in
			// the process, not only this one.
			HttpURLConnection.setFollowRedirects(true);
			conn.setDoInput(true);
			conn.connect();
			int response = conn.getResponseCode();

			// A single 301, 302 or 303 is followed by hand using the Location header;
			// HttpURLConnection doesn't follow redirects that switch protocol. A second redirect
			// is not followed.
			if (response != HttpURLConnection.HTTP_OK
					&& (response == HttpURLConnection.HTTP_MOVED_TEMP
					|| response == HttpURLConnection.HTTP_MOVED_PERM
					|| response == HttpURLConnection.HTTP_SEE_OTHER)) {

				// HTTP 3xx traz a nova Location para o GET
				String newUrl = conn.getHeaderField("Location");
				conn.disconnect();
				conn = (HttpURLConnection) new URL(newUrl).openConnection();
				conn.setDoInput(true);
				conn.connect();
			}

			// decodeStream returns null when the body is not a decodable image; no photo is
			// returned then.
			InputStream in = conn.getInputStream();
			Bitmap foto;
			try {
				foto = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (foto == null) {
				return null;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Re-encoding at JPEG quality 85 normalises whatever format was downloaded; NO_WRAP
			// keeps the Base64 text on one line without newlines.
			foto.compress(Bitmap.CompressFormat.JPEG, 85, baos);

			byte[] b = baos.toByteArray();
			// The decoded bitmap is only needed for compression, so its pixel memory is released
			// right after.
			foto.recycle();
			resultado = Base64.encodeToString(b, Base64.NO_WRAP);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return resultado;

	}

	/**
	 * Focus is requested first so the error popup appears on that field.
	 */
	@UiThread
	void setUserError(String message, EditText view) {
		hideDialog();
		view.requestFocus();
		view.setError(message);
	}

	@UiThread
	void setError(String message) {
		hideDialog();
		// Earlier alerts are cancelled so only the newest message is shown.
		AppMsg.cancelAll();
		AppMsg msg = AppMsg.makeText(this, message,
				AppMsg.STYLE_ALERT);
		msg.setFloating(true);
		msg.show();
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	void showDialog(String title, String message) {
		hideDialog();
		new MaterialDialog.Builder(LoginActivity.this)
				.title(title)
				.content(message)
				.positiveText("OK")
				.build()
				.show();
	}

	@Override
	public void onBackPressed() {
		// In recovery mode, back returns to the login form instead of leaving the screen.
		if (camposRecuperarSenha.getVisibility() == View.VISIBLE)
			retornarLogin();
		else
			super.onBackPressed();

	}

	private void hideSoftKeyboard() {
		// The window token comes from the focused view, so nothing is done when no view has focus.
		if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

    /*
     * Efetua logout do Facebook
     */

	private void logoutFacebook() {
		LoginManager.getInstance().logOut();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before the CallbackManager is created and before any Facebook
		// call in init or signInFacebook.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();

		if (savedInstanceState != null) {
			if (savedInstanceState.getString("URL_FOTO") != null)
				mUrlFoto = savedInstanceState.getString("URL_FOTO");
			if (savedInstanceState.getSerializable("USUARIO") != null)
				mUsuario = (Usuario) savedInstanceState.getSerializable("USUARIO");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		hideDialog();
	}

	@Override
	protected void onStop() {
		hideDialog();
		super.onStop();
	}

	@Override
	public void onResume() {
		hideDialog();

		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding here lets the Facebook SDK deliver its login result to callback; the
		// @OnActivityResult handlers for RC_PAYPAL and RC_DADOS are wired in separately.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("URL_FOTO", mUrlFoto);
		outState.putSerializable("USUARIO", mUsuario);
	}

	/**
	 * Called on LogoffException: closes the Facebook session and tells the user the account
	 * doesn't exist.
	 */
	void logout() {
		LoginManager.getInstance().logOut();
		showDialog("Oops!", getString(R.string.erro_usuario_nao_existe));
	}

	/**
	 * Shows the user-not-found dialog when the launching intent set ERRO_USUARIO_NAO_EXISTE;
	 * getBoolean yields false when the key is absent.
	 */
	private void exibeMensagemUsuario(){
		if(getIntent().getExtras() != null){
			Boolean isUserNotFound = getIntent().getExtras().getBoolean("ERRO_USUARIO_NAO_EXISTE");

			if(isUserNotFound){
				showDialog("Oops!", getString(R.string.erro_usuario_nao_existe));
			}
		}
	}

}
