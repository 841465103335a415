/*
 * Records where the user parked in one of three ways: a scanned QR code, a floor and sector picked
 * in a separate screen, or a camera photo. It shows the stored position as a single card inside
 * resultado. Each way ends with the same steps: delete all Marcacao rows, save one new row, then
 * rebuild the card, so these paths leave at most one stored position. On start, init reads the
 * first row and shows the photo card when pathFoto is set, or the text card otherwise. Either
 * card's delete button clears the rows and hides the container.
 */
package br.com.pritelin.ui.ondeparei;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pritelin.R;
import br.com.pritelin.bean.menuordenado.menugeral.MenuFinder;
import br.com.pritelin.bean.menuordenado.menugeral.MenuMapper;
import br.com.pritelin.bean.ondeparei.Marcacao;
import br.com.pritelin.preferences.IdiomaPrefs_;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.DatabaseRecord;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.orm.query.Select;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

@EFragment(R.layout.fragment_onde_parei)
public class OndePareiFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds at most one card, because both add methods empty it before adding.
     */
    @ViewById
    LinearLayout resultado;
    @Pref
    IdiomaPrefs_ idiomaPrefs;

    /**
     * Request codes that tell apart the activities started here. The QR scan uses ZXing's own
     * request code, which parseActivityResult recognises.
     */
    private final int RC_TIRAR_FOTO = 0;
    private final int RC_MARCACAO_MANUAL = 1;
    private final int RC_VER_FOTO = 2;
    /**
     * Request code for the camera permission prompt. tirarFoto checks the permission again on
     * every tap, so a grant takes effect on the next tap.
     */
    private static final int MY_PERMISSIONS = 10;

    /**
     * Tracks the screen, hides disabled options, then restores the saved position. Only the first
     * stored row is read.
     */
    @AfterViews
    void init() {
        AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(),
                getString(R.string.analytics_onde_parei));
        configurarOpcoes();
        Marcacao marcacao = Select.from(Marcacao.class).first();
        if (marcacao != null) {
            if (marcacao.getPathFoto() != null) {
                adicionarViewFoto();
            } else {
                adicionarViewMarcacao(marcacao.getData(), marcacao.getAndar(), marcacao.getSetor());
            }
        }
    }

    /**
     * Each button is hidden with GONE when MenuFinder reports its feature as inactive. Nothing
     * here shows a hidden button again.
     */
    private void configurarOpcoes() {
        boolean isQrCode = MenuFinder.isAtivoFuncionalidadePorTipo(MenuMapper.QRCODE);
        if (!isQrCode) {
            getView().findViewById(R.id.scan).setVisibility(View.GONE);
        }
        boolean isMarcacaoManual = MenuFinder.isAtivoFuncionalidadePorTipo(MenuMapper.MARCACAOMANUAL);
        if (!isMarcacaoManual) {
            getView().findViewById(R.id.marcacaoManual).setVisibility(View.GONE);
        }
        boolean isTireFoto = MenuFinder.isAtivoFuncionalidadePorTipo(MenuMapper.TIREUMAFOTO);
        if (!isTireFoto) {
            getView().findViewById(R.id.foto).setVisibility(View.GONE);
        }
    }

    @Click(R.id.scan)
    void leituraQR() {
        AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(),
                getString(R.string.analytics_qr_onde_parei));

        // Limits the scan to QR formats, with no pause to display the result and an empty prompt.
        // The result arrives in onActivityResult below.
        IntentIntegrator.forSupportFragment(this)
                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES)
                .setResultDisplayDuration(0)
                .setPrompt("")
                .autoWide()
                .initiateScan();
    }

    @Click(R.id.marcacaoManual)
    void marcacaoManual() {
        // The chosen values come back in the RESULT_PISO and RESULT_SETOR extras to
        // retornoMarcacaoManual.
        MarcacaoManualActivity_.intent(this).startForResult(RC_MARCACAO_MANUAL);
    }

    @Click(R.id.foto)
    void tirarFoto() {
        // Without permission only the prompt is shown, and the camera does not open on this tap.
        if (verificaPermissao()) {
            takePicture();
        } else {
            solicitaPermissao();
        }
    }

    public boolean verificaPermissao() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public void solicitaPermissao() {
        // Repeats the check so that a direct call does nothing once the permission is already
        // granted.
        if (!verificaPermissao()) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS);
        }
    }

    public void takePicture() {
        AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(),
                getString(R.string.analytics_foto_onde_parei));

        // The photo goes to app-specific external storage, so that storage must be mounted;
        // otherwise only a toast is shown.
        Boolean isSDPresent = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (isSDPresent) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to foto.jpg.tmp, so a cancelled capture leaves the saved foto.jpg
            // untouched. If a stale file sits at the temp path, mkdirs fails and delete removes
            // the file. Otherwise mkdirs creates the parent folders plus an empty directory at the
            // temp path, and delete removes only that directory.
            File foto = new File(getPhotoPath() + ".tmp");
            foto.mkdirs();
            foto.delete();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(foto));
            startActivityForResult(cameraIntent, RC_TIRAR_FOTO);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.necessario_cartao_memoria), Toast.LENGTH_SHORT).show();
        }
    }

    @OnActivityResult(RC_MARCACAO_MANUAL)
    void retornoMarcacaoManual(int resultCode, @OnActivityResult.Extra("RESULT_PISO") String piso,
                               @OnActivityResult.Extra("RESULT_SETOR") String setor) {
        // Only RESULT_OK replaces the stored position. The floor is stored exactly as returned,
        // unlike the QR path, which capitalizes it.
        if (resultCode == Activity.RESULT_OK) {
            DatabaseRecord.deleteAll(Marcacao.class);
            Marcacao.builder().data(new Date()).andar(piso).setor(setor).build().save();
            adicionarViewMarcacao(new Date(), piso, setor);
        }
    }

    private void logAnalyticsQrCodeCallback(String codigo, boolean success) {
        // The label records only success or failure; the scanned code is not sent.
        String s = success ? getString(R.string.analytics_label_true) : getString(R.string.analytics_label_false);
        AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(),
                getString(R.string.analytics_category_onde_parei),
                getString(R.string.analytics_action_qr_code),
                s,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
    }

    private void logAnalyticsTakePictureCallback(boolean success) {
        String s = success ? getString(R.string.analytics_label_true) : getString(R.string.analytics_label_false);
        AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(),
                getString(R.string.analytics_category_onde_parei),
                getString(R.string.analytics_action_tire_foto),
                s,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
        if (success) {
            AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(), getActivity().getString(R.string.analytics_qr_code));
        }
    }


    @OnActivityResult(RC_TIRAR_FOTO)
    void retornoTirarFoto(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {

            logAnalyticsTakePictureCallback(true);

            // The old position is deleted only after the copy succeeds. If the copy throws, the
            // IOException is swallowed and the previous position stays stored.
            try {
                // Overwrites the previous photo with the capture. The temp file stays, and the
                // next takePicture clears it.
                copy(new File(getPhotoPath() + ".tmp"), new File(getPhotoPath()));
                DatabaseRecord.deleteAll(Marcacao.class);
                // The row holds the path and time but no floor, which is what makes init choose
                // the photo card.
                Marcacao.builder().pathFoto(getPhotoPath()).data(new Date()).build().save();
                adicionarViewFoto();
            } catch (IOException e) {
            }
        } else {
            logAnalyticsTakePictureCallback(false);
        }
    }

    @OnActivityResult(RC_VER_FOTO)
    void retornoVerFoto(int resultCode) {
        // RESULT_EXCLUIR from the viewer clears the rows and the card. excluirMarcacao does not
        // touch the photo file.
        if (resultCode == VerFotoActivity.RESULT_EXCLUIR) {
            excluirMarcacao();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result except RESULT_CANCELED reaches the QR parser, including results from the
        // camera and manual-entry requests. parseActivityResult returns null for request codes
        // that are not its own, so those log no QR event.
        if (resultCode != Activity.RESULT_CANCELED) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null && result.getContents() != null) {

                logAnalyticsQrCodeCallback(result.getContents(), true);

                // The content must name a known floor and sector, or the error dialog appears and
                // the stored position stays unchanged. The floor is stored capitalized, for
                // example "piso 2" becomes "Piso 2", while the card shows the raw content with a
                // null sector.
                if (verificaExiste(result.getContents())) {

                    DatabaseRecord.deleteAll(Marcacao.class);
                    Marcacao.builder().data(new Date()).andar(WordUtils.capitalize(result.getContents())).build().save();
                    adicionarViewMarcacao(new Date(), result.getContents(), null);
                } else {
                    showDialog();
                }
            } else if (result != null) {
                // The scanner returned without any contents, which is logged as a failed scan.
                logAnalyticsQrCodeCallback("", false);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the text card. Its time reads, for example, "05.03 às 14h07" for 5 March at 14:07.
     * piso must not be null, because replaceAll is called on it.
     */
    private void adicionarViewMarcacao(Date data, String piso, String setor) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.footer_onde_parei_marcacao, resultado, false);
        // CRLF or LF line breaks become spaces, so a floor of "G1" with setor "Azul" shows as "G1
        // Azul". A null setor shows the floor alone.
        final String s = piso.replaceAll("(\\r\\n|\\n)", " ");
        ((TextView) v.findViewById(R.id.horario)).setText(new SimpleDateFormat("dd.MM '\u00e0s' HH'h'mm").format(data));
        ((TextView) v.findViewById(R.id.local)).setText(s + (setor != null ? " " + setor : ""));
        v.findViewById(R.id.excluir).setOnClickListener(OndePareiFragment.this);
        // Clearing the container first keeps exactly one card in it.
        resultado.removeAllViews();
        resultado.addView(v);
        resultado.setVisibility(View.VISIBLE);
    }

    private void adicionarViewFoto() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.footer_onde_parei_foto, resultado, false);

        // Sets the resource locale to the saved language before the card's texts are set from
        // resource ids.
        updateLocaleView();
        ((TextView) v.findViewById(R.id.text)).setText(R.string.ver_foto);
        ((TextView) v.findViewById(R.id.texto_onde_parei)).setText(R.string.onde_parei);
        ((ImageView) v.findViewById(R.id.foto)).setImageBitmap(obterFotoRedimensionada());
        v.findViewById(R.id.excluir).setOnClickListener(OndePareiFragment.this);
        v.findViewById(R.id.verFoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer on the fixed photo path. A delete there returns to
                // retornoVerFoto.
                VerFotoActivity_.intent(OndePareiFragment.this).path(getPhotoPath()).startForResult(RC_VER_FOTO);
            }
        });
        resultado.removeAllViews();
        resultado.addView(v);
        resultado.setVisibility(View.VISIBLE);
    }

    /*
    * Applies the language saved in preferences to the resources configuration
    * */
    public void updateLocaleView() {
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // Builds the Locale from the language code stored in preferences. updateConfiguration
        // changes the configuration that this fragment's Resources object uses.
        conf.locale = new Locale(idiomaPrefs.idioma().get());
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Decodes in two passes. The first reads only the bounds. The second samples by the width
     * divided by 1080 in integer steps: 4032 gives 3, which the decoder rounds down to 2, and any
     * width under 2160 gives 1.
     */
    private Bitmap obterFotoRedimensionada() {
        String path = getPhotoPath();
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);
        int photoW = bmOptions.outWidth;
        int scaleFactor = photoW / 1080;
        if (scaleFactor == 0) scaleFactor = 1;
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        return corrigirOrientacao(BitmapFactory.decodeFile(path, bmOptions), path);
    }

    /**
     * Reads the EXIF orientation and rotates clockwise: 6 by 90, 3 by 180, 8 by 270. Any other
     * value gives an identity matrix. If the EXIF data cannot be read, the stack trace is printed
     * and the decoded bitmap is returned unrotated.
     */
    private Bitmap corrigirOrientacao(Bitmap bitmap, String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Shared by both cards' delete buttons and the viewer's delete result. It removes the rows and
     * the card only.
     */
    private void excluirMarcacao() {
        DatabaseRecord.deleteAll(Marcacao.class);
        resultado.removeAllViews();
        resultado.setVisibility(View.GONE);
    }

    private String getPhotoPath() {
        // A fixed file name, so every new photo replaces the one before.
        return getActivity().getExternalFilesDir("foto_estacionamento").getAbsolutePath() + "/foto.jpg";
    }

    /**
     * Registered only on the excluir buttons, so any click here deletes the position.
     */
    @Override
    public void onClick(View v) {
        excluirMarcacao();
    }

    /**
     * Splits the content on single spaces. The first word must equal a floor entry, ignoring case,
     * and the second word must appear as a case-insensitive substring of a sector entry. For
     * example, "g1 az" matches when pisos holds "G1" and setores holds "Azul". A single word
     * passes only when there are no sectors. Words after the second are ignored, and only the
     * first matching floor is checked.
     */
    public boolean verificaExiste(String val) {
        boolean verifica = false;
        final String s = val.replaceAll("(\\r\\n|\\n)", " ");

        String[] pisos = getResources().getStringArray(R.array.pisos);

        String[] arraySetores = getResources().getStringArray(R.array.setores);
        String[] value = s.split(" ");
        //shopping de id 2
        if (getString(R.string.id_shopping).equals("2")) {
            //mas se tiver mais de duas palavras, pode tentar concatenar as duas primeiras
            if (value.length > 2) {
                // With three or more words the first two are joined, so "Piso 1 Azul" checks floor
                // "Piso1" against sector "Azul".
                value[0] = value[0] + value[1];
                //e o setor é a terceira
                value[1] = value[2];
            }
        }

        for (int i = 0; i < pisos.length; i++) {
            if (pisos[i].equalsIgnoreCase(value[0])) {
                //se tiver apenas 1 valor (piso) mas não possuir setor
                if (value.length == 1 && arraySetores.length == 0) {
                    return true;
                }
                //se tiver apenas 1 valor (piso) porém possuir setor
                if (value.length == 1) {
                    return false;
                }
                for (int m = 0; m < arraySetores.length; m++) {
                    int n = StringUtils.countMatches(arraySetores[m].toUpperCase(), value[1].toUpperCase());
                    if (n > 0) {
                        return true;
                    }
                }
                break;
            }
        }
        return verifica;
    }

    public void showDialog() {
        // A titleless dialog from the shared layout whose OK button only dismisses it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        ((TextView) dialog.findViewById(R.id.titulo_dialog)).setText(R.string.qrcode);
        ((TextView) dialog.findViewById(R.id.texto_dialog)).setText(R.string.qrcode_codigo_invalido);
        dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * FileOutputStream truncates dst, so the copy replaces it from the start. If opening dst
     * throws, the outer finally still closes src.
     */
    private void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1 KB blocks. The streams are closed even if an exception is thrown.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

}
