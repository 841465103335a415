/*
 * Lets the signed-in user edit their profile, change their photo and sync alert settings, using
 * the single stored Usuario as the source of every field. At view setup it fills the form from
 * Usuario.findUnique(), locks fields for social-network accounts and starts loading alert flags
 * into ConfigAlertPrefs in the background. Saving runs the Saripaar validator, then a local
 * phone-length check, writes the local user and sends the profile on a background thread. A picked
 * photo is decoded, downsampled and rotated in the background, cropped in an overlay that disables
 * the form, then uploaded as Base64 JPEG. Background methods report back through @UiThread helpers
 * such as showDialog, hideDialog and setError.
 */
package br.com.pritelin.ui.perfil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.menuordenado.menugeral.MenuFinder;
import br.com.pritelin.bean.menuordenado.menugeral.MenuMapper;
import br.com.pritelin.bean.usuario.Sexo;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.bean.alerta.reponse.ConfigAlert;
import br.com.pritelin.integration.bean.alerta.request.ConfigAlertRequest;
import br.com.pritelin.integration.bean.pagamento.response.TipoLogin;
import br.com.pritelin.integration.exception.DataException;
import br.com.pritelin.integration.exception.LogoffException;
import br.com.pritelin.integration.exception.ServerException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.preferences.ConfigAlertPrefs_;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.MascaraEditText;
import br.com.pritelin.ui.DrawerActivity;
import br.com.pritelin.ui.login.LoginActivity_;
import br.com.pritelin.view.CepEditText;
import br.com.pritelin.view.CpfEditText;
import br.com.pritelin.view.PritelinEditText;
import br.com.pritelin.view.LockableScrollView;

import com.devspark.appmsg.AppMsg;
import com.edmodo.cropper.CropImageView;
import com.facebook.login.LoginManager;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SupposeBackground;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.fragment_perfil)
public class PerfilFragment extends DialogFragment {
    /**
     * Same value as the platform's Activity.RESULT_OK, so onActivityResult can compare result
     * codes against it.
     */
    public static final int RESULT_OK = -1;
    /**
     * Request codes for the image chooser and the alert-config screen; they only need to differ
     * from each other.
     */
    private static final int SELECT_PICTURE = 1;
    private static final int RC_CONFIG_ALERT = 2;
    @Bean
    PritelinServiceMapper mPritelinServiceMapper;
    @SystemService
    LayoutInflater inflater;
    @StringRes(R.string.id_shopping)
    String idShopping;
    @ViewById
    FrameLayout frameAlterarSenha;
    @ViewById
    TextView btnChangeDate;
    @ViewById
    CropImageView cropImageView;
    @ViewById
    LockableScrollView scroll;
    @ViewById
    CepEditText cep;
    @ViewById
    ImageView fotoUsuario;
    @ViewById
    View overlay;
    @ViewById
    CpfEditText cpf;
    @ViewById
    CheckBox aceitoEmail;
    @ViewById
    PritelinEditText telefone;
    @ViewById
    PritelinEditText email;
    @ViewById
    ViewGroup formulario;
    @ViewById
    Button salvarFoto;
    @ViewById
    Switch switchPaypal;
    @Bean
    PushManager pushManager;
    @NotEmpty(messageResId = R.string.campo_vazio)
    @ViewById
    PritelinEditText nome;

    @NotEmpty(messageResId = R.string.tamanho_sobrenome)
    @ViewById
    PritelinEditText sobrenome;
    @Pref
    ConfigAlertPrefs_ configPrefs;
    /**
     * Created in inicializar. The btnCadastro click handler assumes inicializar has already run.
     */
    Validator mValidator;
    /**
     * At most one progress dialog is referenced at a time; showDialog dismisses the previous one
     * before replacing it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Leaf views disabled while the crop overlay is shown. Only views that were enabled at that
     * moment are stored, so re-enabling restores just those.
     */
    private final List<View> camposDesabilitados = new ArrayList<>();
    /**
     * Runs after Validator.validate(). Success still applies the phone rule before anything is
     * saved.
     */
    private Validator.ValidationListener mValidationListener = new Validator.ValidationListener() {

        public void onValidationSucceeded() {
            // An empty phone passes. Otherwise the length must be 9 to 14 characters: the masked
            // "(11)9876-5432" has 13 and is accepted, while an unmasked "12345678" has 8 and gets
            // the error.
            if (telefone.getText().toString().length() > 0 && (telefone.getText().toString().length() < 9 || telefone.getText().toString().length() > 14)) {
                telefone.setError(getString(R.string.telefone_invalido));
            } else {
                // Errors are cleared first so that earlier field errors do not remain after a
                // successful save.
                PerfilFragment.this.limparTodosErros();
                salvarUsuario();
                ((DrawerActivity) getActivity()).recarregarPerfil();
            }


        }

        public void onValidationFailed(List<ValidationError> errors) {
            // Clears every error before showing the new ones, so fields that now pass lose their
            // old message.
            limparTodosErros();

            // Each failing view is cast to EditText. It shows only the message of the last rule it
            // failed.
            for (ValidationError error : errors) {
                ((EditText) error.getView()).setError(error.getFailedRules().get(error.getFailedRules().size() - 1).getMessage(getActivity().getApplicationContext()));
            }

        }
    };

    @AfterViews
    void inicializar() {

        // Skips tracking when the fragment is not attached, because getActivity() would have no
        // application to use.
        if (isAdded())
            AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(), getString(R.string.analytics_profile));

        // The locally stored user drives both field locking and field filling below.
        Usuario usuario = Usuario.findUnique();

        // The stored photo is the Base64 JPEG string that enviarFoto saves. An empty value leaves
        // the layout's default image.
        if (StringUtils.isNotEmpty(usuario.getFoto())) {
            byte[] decodedByte = Base64.decode(usuario.getFoto(), Base64.DEFAULT);
            ImageView foto = (ImageView) getView().findViewById(R.id.fotoUsuario);
            foto.setImageBitmap(BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length));
        }

        // Swaps each "#" in the checkbox label for the shopping name resource.
        aceitoEmail.setText(StringUtils.replace(aceitoEmail.getText().toString(), "#", getString(R.string.nome_shopping)));

        // The e-mail is shown but cannot be edited. salvarUsuario still sends whatever text it
        // holds.
        email.setEnabled(false);

        // The validator scans this fragment's @NotEmpty fields, which are nome and sobrenome.
        mValidator = new Validator(this);
        mValidator.setValidationListener(mValidationListener);

        // Locking runs before filling, and both run before the listeners are attached. Setting
        // text in preencheCampos therefore does not go through the mask or the error-clearing
        // watchers.
        configuraCamposPorUsuario(usuario);

        preencheCampos(usuario);

        // Two masks are given, of 13 and 14 characters. Both fall inside the 9–14 length accepted
        // in onValidationSucceeded.
        telefone.addTextChangedListener(MascaraEditText.insert("(##)####-####", "(##)#####-####", telefone));

        limparErrosOnEdit();

    }

    @Click(R.id.btnCadastro)
    void cadastro() {
        // The result arrives asynchronously in mValidationListener, not as a return value.
        mValidator.validate();
    }


    @Click(R.id.fotoUsuario)
    void changePhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getActivity().getString(R.string.escolher_foto)), SELECT_PICTURE);
    }

    /**
     * Called when ConfigAlertaActivity_ returns, whatever its result code. The current preference
     * values are pushed to the server each time.
     */
    @OnActivityResult(RC_CONFIG_ALERT)
    void resultConfigAlert() {
        enviarRequestConfigAlert();
    }

    @Background
    void enviarRequestConfigAlert() {
        // Reads the flags that ConfigAlertaActivity_ or carregarAlertas last wrote to configPrefs.
        // Each flag is sent as "1" or "0" through converteBool.
        ConfigAlertRequest configAlertRequest = (ConfigAlertRequest.builder().shopping(getString(R.string.id_shopping)).email(Usuario.findUnique().getEmail())
                .alertaEvento(converteBool(configPrefs.agendaExibido().get()))
                .alertaPromocao(converteBool(configPrefs.promocoesExibido().get()))
                .alertaTendencia(new ConfigAlertRequest.AlertaTendencia(converteBool(configPrefs.tendenciasExibido().get()), converteBool(configPrefs.belezaExibido().get()),
                        converteBool(configPrefs.cinemaExibido().get()), converteBool(configPrefs.modaExibido().get()),
                        converteBool(configPrefs.tipsExibido().get()), converteBool(configPrefs.kidsExibido().get())))
                .build());
        // Failure is only logged. A LogoffException ends the session instead.
        try {
            boolean resultadoRequest = mPritelinServiceMapper.enviarConfigAlert(configAlertRequest);
            if (resultadoRequest)
                Log.i("PerfilFragment", "Configuracoes de alertas salvas com sucesso");
            else
                Log.i("PerfilFragment", "Erro ao enviar request");
        } catch (DataException | ServerException e) {
            e.printStackTrace();
        } catch (LogoffException e) {
            logout();
        }
    }

    /**
     * Maps true to "1" and false to "0", the string flag form the alert request uses.
     */
    public String converteBool(boolean bool) {
        if (bool) {
            return "1";
        } else return "0";
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the photo request is handled here. A cancelled chooser, whose result code is not
        // -1, leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                processarFoto(data.getData());
            }
        }
    }

    @Background
    void processarFoto(Uri selectedImageUri) {
        showDialog(getActivity().getString(R.string.download_foto));
        try {
            cortarFoto(getBitmapFromUri(selectedImageUri));
        } catch (IOException e) {
            // IOException covers opening and closing the file descriptor and reading EXIF. The
            // user sees only a generic error.
            setError(getString(R.string.erro_interno));
        } finally {
            // Runs on success and on failure alike, so the progress dialog is always dismissed.
            hideDialog();
        }

    }

    /**
     * Shows the crop overlay. The scroll view stops scrolling and every enabled form control is
     * disabled until hideImageCrop undoes it.
     */
    @UiThread
    protected void cortarFoto(Bitmap foto) {
        scroll.setScrollingEnabled(false);
        desabilitarTodosOsCampos((ViewGroup) scroll, true);
        overlay.setVisibility(View.VISIBLE);
        salvarFoto.setVisibility(View.VISIBLE);
        cropImageView.setImageBitmap(foto);
        cropImageView.setVisibility(View.VISIBLE);
        // The toggle is posted so it runs on a later pass of the view's message queue, after the
        // bitmap and VISIBLE change above, making the crop view lay itself out again.
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                cropImageView.setVisibility(View.GONE);
                cropImageView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Shows the already cropped bitmap directly, instead of decoding it again from the Base64 just
     * saved.
     */
    @UiThread
    protected void atualizarImagemUsuario(Bitmap foto) {
        fotoUsuario.setImageBitmap(foto);
        ((DrawerActivity) getActivity()).recarregarPerfil();
    }

    /**
     * Decodes twice. The first pass reads only the dimensions, and the second decodes pixels at a
     * reduced size chosen from those dimensions.
     */
    @SupposeBackground
    protected Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getActivity().getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, only opts.outWidth and opts.outHeight are filled; no bitmap
        // is kept.
        Rect outRect = new Rect();
        BitmapFactory.decodeFileDescriptor(fileDescriptor, outRect, opts);

        // sample the image down to about 800px on its larger side
        int scaleFactor = Math.max(opts.outWidth / 800, opts.outHeight / 800);
        // Integer division gives 0 for images under 800px on both sides. For example, 600x400
        // gives max(0,0)=0, which becomes 1 (no downsampling). A 3000x2000 image gives max(3,2)=3.
        if (scaleFactor == 0) {
            scaleFactor = 1;
        }

        // The second decode reuses the same open descriptor, and it is closed only afterwards.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scaleFactor;

        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
        parcelFileDescriptor.close();

        // EXIF orientation can only be read when the provider exposes a file path. Otherwise the
        // bitmap is returned as decoded.
        if (getPath(uri) != null) {
            image = corrigirOrientacao(image, getPath(uri));
        }


        return image;
    }

    /**
     * The crop rectangle is read on the UI thread, and only the resulting bitmap is handed to the
     * background upload.
     */
    @Click(R.id.salvarFoto)
    void salvarFoto() {
        showDialog(getActivity().getString(R.string.upload_foto));
        enviarFoto(cropImageView.getCroppedImage());
    }

    /**
     * On a true server result, the Base64 string becomes the local user's photo, so the next
     * inicializar shows it.
     */
    @Background
    void enviarFoto(Bitmap foto) {
        try {
            Usuario usuario = Usuario.findUnique();
            String fotoBase64 = encodeTobase64(foto);
            boolean resultadoRequest = mPritelinServiceMapper.salvarFoto(usuario.getEmail(), fotoBase64);
            if (resultadoRequest) {
                usuario.setFoto(fotoBase64);
                usuario.save();
                atualizarImagemUsuario(foto);
                hideDialog();
            } else {
                setError(getActivity().getString(R.string.erro_enviar_dados));
            }


        } catch (DataException e) {
            // DataException's own message is shown. ServerException gets the generic
            // internal-error text.
            setError(e.getMessage());
        } catch (ServerException e) {
            setError(getString(R.string.erro_interno));
        } catch (LogoffException e) {
            logout();
        } finally {
            // The overlay is always removed, even after an error or logout, which restores the
            // form controls.
            hideDialog();
            hideImageCrop();
        }

    }

    /**
     * Reverses cortarFoto step by step. Re-enabling relies on camposDesabilitados, so controls
     * that were disabled beforehand (such as email) stay disabled.
     */
    @UiThread
    void hideImageCrop() {
        cropImageView.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        salvarFoto.setVisibility(View.GONE);
        scroll.setScrollingEnabled(true);
        desabilitarTodosOsCampos((ViewGroup) scroll, false);
    }


    /**
     * Looks up the provider's DATA column for the URI. Returns null when the query has no row, and
     * the cursor is closed either way.
     */
    private String getPath(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor ca = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        try {
            if (ca.moveToFirst()) {
                int column_index = ca.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = ca.getString(column_index);
            }
        } finally {
            ca.close();
        }
        return res;
    }


    /**
     * The EXIF orientation codes 6, 3 and 8 map to rotations of 90, 180 and 270 degrees. Any other
     * code leaves the matrix as identity.
     */
    private Bitmap corrigirOrientacao(Bitmap bitmap, String photoPath) {
        Bitmap rotatedBitmap = bitmap;
        try {
            ExifInterface ei = new ExifInterface(photoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // The bitmap is rebuilt even for identity orientation, using a filtered copy at the
            // same size.
            rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotatedBitmap;
    }


    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The image is encoded as JPEG at quality 80. Base64.DEFAULT breaks lines in the output,
        // and Base64.decode with Base64.DEFAULT in inicializar accepts that.
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Closes the profile through the activity's back handling. It runs on the UI thread because
     * enviarCadastro calls it from the background.
     */
    @UiThread
    void dissmissPerfil() {
        getActivity().onBackPressed();
    }

    /**
     * Masculino and feminino act as a two-button toggle through the selected state. salvarUsuario
     * later reads only masculino's state.
     */
    @Click(R.id.masculino)
    void masculinoClick(View masculinoButton) {
        masculinoButton.setSelected(true);
        getView().findViewById(R.id.feminino).setSelected(false);


    }

    @Click(R.id.btnChangeDate)
    void changeDate() {
        // The chosen date is handled inside DatePickerFragment. This screen only shows the value
        // from Usuario.
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    @Click(R.id.feminino)
    void femininoClick(View femininoButton) {
        femininoButton.setSelected(true);
        getView().findViewById(R.id.masculino).setSelected(false);

    }

    @Click(R.id.btnAlterarSenha)
    void alterarSenha() {
        AlterarSenhaActivity_.intent(getActivity()).start();
    }

    @Click(R.id.btnConfigAlerta)
    void configAlerta() {
        // Started for a result so that resultConfigAlert sends the updated flags once the screen
        // returns.
        startActivityForResult(new Intent(getActivity(), ConfigAlertaActivity_.class), RC_CONFIG_ALERT);
    }

    @Click(R.id.btnIdioma)
    void changeIdioma() {
        IdiomaActivity_.intent(getActivity()).start();
    }

    @Click(R.id.btnVisualizarTutorial)
    void visualizarTutorial() {
        ConfigTutorialActivity_.intent(getActivity()).start();
    }

    /**
     * Runs on the UI thread after validation. Text is read from the views here, and the network
     * call is handed to enviarCadastro.
     */
    public void salvarUsuario() {
        Usuario usuario = Usuario.findUnique();
        usuario.setNome(nome.getText().toString());
        usuario.setSobrenome(sobrenome.getText().toString());
        // Any state other than masculino selected, including neither button selected, is saved as
        // FEMININO.
        if (getView().findViewById(R.id.masculino).isSelected()) {
            usuario.setSexo(Sexo.MASCULINO);
        } else {
            usuario.setSexo(Sexo.FEMININO);
        }
        usuario.setTelefone(telefone.getText().toString());
        usuario.setCpf(cpf.getText().toString());
        usuario.setCep(cep.getText().toString());
        usuario.setAceitaEmail(aceitoEmail.isChecked() ? "1" : "0");
        // The request object takes the date of birth and social network from the local user. The
        // push token comes from registrarPush at the moment of saving.
        br.com.pritelin.integration.bean.autenticacao.Usuario user = br.com.pritelin.integration.bean.autenticacao.Usuario.builder()
                .nome(nome.getText().toString()).sobrenome(sobrenome.getText().toString())
                .email(email.getText().toString()).dataNascimento(usuario.getDataNascimento())
                .sexo(usuario.getSexo()).telefone(telefone.getText().toString()).cpf(cpf.getText().toString())
                .cep(cep.getText().toString()).aceiteEmail(aceitoEmail.isChecked() ? "1" : "0")
                .shopping(idShopping).token(pushManager.registrarPush()).redeSocial(usuario.getRedeSocial()).build();
        // The local user is saved before the server call, so local data keeps the edits even if
        // the send fails.
        usuario.save();
        enviarCadastro(user);
    }

    @Background
    void enviarCadastro(br.com.pritelin.integration.bean.autenticacao.Usuario usuario) {
        showDialog(getString(R.string.enviado_cadastro));

        // A PayPal link that is stored locally but switched off in the form is removed before the
        // profile is sent.
        if (Usuario.findUnique().isAceitePaypal() && !switchPaypal.isChecked()) {
            desvincularPaypal();
        }

        try {
            // On success the dialog is hidden and the screen closes. On a false result the user
            // sees an error and stays on the form.
            if (mPritelinServiceMapper.salvarPerfil(usuario)) {
                hideDialog();
                dissmissPerfil();
            } else {
                setError(getString(R.string.erro_enviar_dados));
            }

        } catch (DataException e) {
            setError(e.getMessage());
        } catch (ServerException e) {
            setError(getString(R.string.erro_interno));
        } catch (LogoffException e) {
            hideDialog();
            logout();
        }
    }

    /**
     * Called on the background thread from enviarCadastro. The local flag is cleared only when the
     * server reports success.
     */
    private void desvincularPaypal() {
        Usuario usuario = Usuario.findUnique();
        boolean success = mPritelinServiceMapper.desvincularPaypal(usuario.getEmail(), pushManager.obterDeviceId(), usuario.getTipoLogin());
        if (success) {
            usuario.setAceitePaypal(false);
            usuario.save();
        }
    }

    @UiThread
    void setError(String error) {
        // Every error path goes through here, so this also dismisses any progress dialog that is
        // still showing.
        hideDialog();
        // Cancels queued or showing messages so only the newest alert is displayed.
        AppMsg.cancelAll();
        AppMsg msg = AppMsg.makeText(getActivity(), error, AppMsg.STYLE_ALERT);
        msg.setFloating(true);
        msg.show();

    }


    /**
     * Clears a field's error as soon as its text changes. Only EditTexts that are direct children
     * of formulario are covered; nested ones are not.
     */
    private void limparErrosOnEdit() {

        for (int i = 0; i < formulario.getChildCount(); i++) {
            final View v = formulario.getChildAt(i);
            if (v instanceof EditText) {
                ((EditText) v).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        ((EditText) v).setError(null);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }

    }


    /**
     * Uses the same direct-children-only scan as limparErrosOnEdit.
     */
    private void limparTodosErros() {
        for (int i = 0; i < formulario.getChildCount(); i++) {
            View v = formulario.getChildAt(i);
            if (v instanceof EditText) {
                ((EditText) v).setError(null);
            }
        }

    }

    void preencheCampos(Usuario usuario) {
        nome.setText(usuario.getNome());
        sobrenome.setText(usuario.getSobrenome());
        email.setText(usuario.getEmail());

        // A stored sex that is neither value leaves both buttons as the layout defines them.
        if (usuario.getSexo() == Sexo.FEMININO) {
            getView().findViewById(R.id.feminino).setSelected(true);
            getView().findViewById(R.id.masculino).setSelected(false);
        } else if (usuario.getSexo() == Sexo.MASCULINO) {
            getView().findViewById(R.id.feminino).setSelected(false);
            getView().findViewById(R.id.masculino).setSelected(true);
        }

        // Only the value "1" checks the box. Null or any other value leaves the layout's default
        // state.
        if (usuario.getAceitaEmail() != null) {
            if (usuario.getAceitaEmail().equals("1")) {
                aceitoEmail.setChecked(true);
            }
        }
        // A CPF already on file cannot be edited.
        if (usuario.getCpf().length() != 0) {
            cpf.setEnabled(false);
        }


        // The birth date view is found through the activity, not through this fragment's root
        // view.
        if (usuario.getDataNascimento() != null)
            ((TextView) getActivity().findViewById(R.id.btnChangeDate)).setText(usuario.getDataNascimento());

        telefone.setText(usuario.getTelefone());
        cpf.setText(usuario.getCpf());
        cep.setText(usuario.getCep());
        // Starts the background refresh of alert preferences.
        carregarAlertas(usuario);
    }

    /**
     * Only the first returned alert configuration is used. An empty or null list leaves the stored
     * preferences unchanged.
     */
    @Background
    void carregarAlertas(Usuario usuario) {
        List<ConfigAlert> listAlertas = mPritelinServiceMapper.buscarAlertas(usuario.getEmail(), getString(R.string.id_shopping));
        if (!CollectionUtils.isEmpty(listAlertas)) {
            ConfigAlert configAlertResponse = listAlertas.get(0);
            configPrefs.agendaExibido().put(configAlertResponse.isAlertaEvento());
            configPrefs.promocoesExibido().put(configAlertResponse.isAlertaPromocao());
            configPrefs.tendenciasExibido().put(configAlertResponse.getAlertaTendencia().isAtivo());
            configPrefs.belezaExibido().put(configAlertResponse.getAlertaTendencia().getBlogs().isBeleza());
            configPrefs.cinemaExibido().put(configAlertResponse.getAlertaTendencia().getBlogs().isCinema());
            configPrefs.modaExibido().put(configAlertResponse.getAlertaTendencia().getBlogs().isModa());
            configPrefs.tipsExibido().put(configAlertResponse.getAlertaTendencia().getBlogs().isTips());
            configPrefs.kidsExibido().put(configAlertResponse.getAlertaTendencia().getBlogs().isVitrineKids());
        }
    }

    /**
     * Replaces any open dialog, so repeated calls never stack spinners. The dialog cannot be
     * cancelled by the user.
     */
    @UiThread
    void showDialog(String text) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(text);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    @UiThread
    void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void configuraCamposPorUsuario(Usuario usuario) {
        // A non-null social network locks the name, photo, birth date, sex and CPF, and hides the
        // change-password section.
        if (usuario.getRedeSocial() != null) {
            fotoUsuario.setEnabled(false);
            nome.setEnabled(false);
            sobrenome.setEnabled(false);
            btnChangeDate.setEnabled(false);
            getView().findViewById(R.id.feminino).setEnabled(false);
            getView().findViewById(R.id.masculino).setEnabled(false);
            cpf.setEnabled(false);
            frameAlterarSenha.setVisibility(View.GONE);
        }

        boolean isPgtoEstac = MenuFinder.isAtivoMenuOrdenadoPorTipo(MenuMapper.PGTO_ESTAC);

        // The PayPal unlink control appears only when the parking-payment menu is active, the user
        // has PayPal accepted, and the login type is not PAYPAL.
        if (isPgtoEstac && usuario.isAceitePaypal() && usuario.getTipoLogin() != TipoLogin.PAYPAL) {
            getView().findViewById(R.id.desvincularPaypal).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recurses into nested groups and only toggles leaf views; the groups themselves keep their
     * enabled state.
     */
    private void desabilitarTodosOsCampos(final ViewGroup v, boolean isDisabled) {
        int childcount = v.getChildCount();
        for (int i = 0; i < childcount; i++) {
            if (v.getChildAt(i) instanceof ViewGroup) {
                desabilitarTodosOsCampos((ViewGroup) v.getChildAt(i), isDisabled);
            } else if (isDisabled) {
                if (v.getChildAt(i).isEnabled()) {
                    camposDesabilitados.add(v.getChildAt(i));
                    v.getChildAt(i).setEnabled(false);
                }
            } else if (camposDesabilitados.remove(v.getChildAt(i))) {
                v.getChildAt(i).setEnabled(true);
            }
        }
    }

    /**
     * Ends the Facebook session and opens the login screen with a flag in the intent extras.
     */
    @UiThread
    void logout() {
        LoginManager.getInstance().logOut();
        getActivity().startActivity(new Intent(getActivity(), LoginActivity_.class).putExtra("ERRO_USUARIO_NAO_EXISTE", true));
    }
}
