/*
 * Shows a QR code built from the signed-in user's profile. Loading starts only when the fragment
 * is visible and its view exists. An invalid profile gets a register panel, and a valid one is
 * joined into a "|"-separated string, encoded and handed to ANQRCodeManager, which replies through
 * onPostGenerator. The progress bar's visibility marks generation in progress: onStop cancels the
 * manager and records that state, and onStart starts again if it was unfinished. After a
 * successful profile edit, the account is reloaded and checked again.
 */
package com.ixvalio.antecipadosdk.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixvalio.androidcommon.helpers.DateHelper;
import com.ixvalio.antecipadosdk.Activity.ANPersonUpdateActivity;
import com.ixvalio.antecipadosdk.Interfaces.QRCodeHandler;
import com.ixvalio.antecipadosdk.Manager.ANQRCodeManager;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.EncryptionDefault;

@Deprecated
public class FragmentQRCode extends FragmentBase implements QRCodeHandler, View.OnClickListener {

    private static final String TAG = "FragmentQRCode";
    /**
     * Request code matched in onActivityResult to tell profile-edit results apart from others.
     */
    private static final int REQUEST_EDIT_PROFILE = 1001;

    private RelativeLayout relativelayout_qrcode_body;
    private ImageView imageview_qrcode_qrcode;
    private ProgressBar progressbar_qrcode_progress;
    private RelativeLayout relativelayout_qrcode_error;
    private Button button_qrcode_retry;
    private RelativeLayout relativelayout_qrcode_register;
    private Button button_qrcode_complete_register;

    private User userAccount;
    /**
     * Replaced with a new instance on every generation, so onStop cancels only the latest one.
     */
    private ANQRCodeManager manager;
    /**
     * Set in onStop and consumed in onStart, so an interrupted generation is restarted once.
     */
    private boolean pendingGeneration;

    private void setupView(View view) {
        relativelayout_qrcode_body = (RelativeLayout) view.findViewById(R.id.relativelayout_qrcode_body);
        imageview_qrcode_qrcode = (ImageView) view.findViewById(R.id.imageview_qrcode_qrcode);
        progressbar_qrcode_progress = (ProgressBar) view.findViewById(R.id.progressbar_qrcode_progress);
        relativelayout_qrcode_error = (RelativeLayout) view.findViewById(R.id.relativelayout_qrcode_error);
        button_qrcode_retry = (Button) view.findViewById(R.id.button_qrcode_retry);
        relativelayout_qrcode_register = (RelativeLayout) view.findViewById(R.id.relativelayout_qrcode_register);
        button_qrcode_complete_register = (Button) view.findViewById(R.id.button_qrcode_complete_register);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before regenerating, so later starts do not repeat the work.
        if (pendingGeneration) {
            pendingGeneration = false;
            prepareQRCode();
        }
    }

    @Override
    public void onStop() {
        if (manager != null) {
            // The loader is hidden only in onPostGenerator, so a visible progress bar means the
            // result has not arrived yet.
            pendingGeneration = progressbar_qrcode_progress.getVisibility() == View.VISIBLE;
            manager.cancel(true);
        }
        super.onStop();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.antecipado_fragment_qrcode, container, false);
        setupView(view);
        setMenuVisibility(false);
        setHasOptionsMenu(false);
        button_qrcode_complete_register.setOnClickListener(this);
        button_qrcode_retry.setOnClickListener(this);
        relativelayout_qrcode_error.setVisibility(View.GONE);
        // When hidden at creation, loading is deferred to setUserVisibleHint, which runs once a
        // view exists.
        if (getUserVisibleHint()) {
            userAccount = User.getAccount();
            verifyProfile();
        }
        return view;
    }

    private void verifyProfile() {
        if (User.isValidProfile()) {
            relativelayout_qrcode_body.setVisibility(View.VISIBLE);
            relativelayout_qrcode_register.setVisibility(View.GONE);
            // Restores the button that the invalid-profile branch may have hidden on an earlier
            // pass.
            button_qrcode_complete_register.setVisibility(View.VISIBLE);
            prepareQRCode();
        }
        else {
            relativelayout_qrcode_body.setVisibility(View.GONE);
            relativelayout_qrcode_register.setVisibility(View.VISIBLE);
            // Editing is offered only when the config allows it; otherwise the register panel
            // shows without its button.
            if (!getConfig().isAllowEditPerson()) {
                button_qrcode_complete_register.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before onCreateView; then the view is null and onCreateView does the
        // loading instead.
        if (isVisibleToUser && getView() != null) {
            userAccount = User.getAccount();
            verifyProfile();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void showLoader() {
        progressbar_qrcode_progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoader() {
        progressbar_qrcode_progress.setVisibility(View.GONE);
    }

    private void prepareQRCode() {
        try {
            String delimitador = "|";

            // Each field gets a trailing "|" except occupation, so 19 fields give 18 separators,
            // e.g. "ID|name|...|updated|occupation". Null fields become the text "null" through
            // string concatenation.
            String userID = userAccount.getUserID() + delimitador;
            String nomeCompleto = userAccount.getName() + delimitador;
            String cpf = userAccount.getDocument() + delimitador;
            String situacao = userAccount.getSituation() + delimitador;
            String outroDocumento = userAccount.getOtherDocument() + delimitador;
            String dataNascimento = userAccount.getDateOfBirth() + delimitador;
            String estadoCivil = userAccount.getMaritalStatus() + delimitador;
            String sexo = userAccount.getGender() + delimitador;
            String cep = userAccount.getCep() + delimitador;
            String endereco = userAccount.getAddress() + delimitador;
            String numero = userAccount.getNumber() + delimitador;
            String complemento = userAccount.getComplement() + delimitador;
            String bairro = userAccount.getNeighborhood() + delimitador;
            String cidade = userAccount.getCity() + delimitador;
            String uf = userAccount.getState() + delimitador;
            String telefone = userAccount.getPhoneNumber() + delimitador;
            String email = userAccount.getEmail() + delimitador;
            // The update time is written as yyyy-MM-dd HH:mm:ss, for example 2000-01-31 13:05:00.
            String dataAtualizacao = DateHelper.convertStringFromDate(userAccount.getUpdated(), "yyyy-MM-dd HH:mm:ss") + delimitador;
            String ocupacao = userAccount.getOccupation();

            String value =
                    userID + nomeCompleto + cpf + situacao + outroDocumento + dataNascimento + estadoCivil + sexo + cep + endereco + numero + complemento + bairro + cidade + uf + telefone + email + dataAtualizacao + ocupacao;

            generatedQRCode(EncryptionDefault.encodeOriginal(value));
        } catch (Exception ex) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "prepareQRCode()", ex);
            imageview_qrcode_qrcode.setImageBitmap(null);
            relativelayout_qrcode_error.setVisibility(View.VISIBLE);
        }
    }

    private void generatedQRCode(String value) {
        manager = new ANQRCodeManager(value, this);
        // Hides an earlier error before a new attempt begins.
        relativelayout_qrcode_error.setVisibility(View.GONE);
        showLoader();
        manager.execute();
    }

    @Override
    public void onPostGenerator(Bitmap bmp) {
        hideLoader();
        // A null bitmap means generation failed, so the image is cleared and the error panel with
        // retry is shown.
        if (bmp != null) {
            imageview_qrcode_qrcode.setImageBitmap(bmp);
        } else {
            imageview_qrcode_qrcode.setImageBitmap(null);
            relativelayout_qrcode_error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(button_qrcode_complete_register)) {
            register();
        } else if (view.equals(button_qrcode_retry)) {
            retry();
        }
    }

    public void register() {
        Intent intent = new Intent(getActivity(), ANPersonUpdateActivity.class);
        // Passes false for the ACTION_NEW extra read by ANPersonUpdateActivity.
        intent.putExtra("com.ixvalio.antecipadosdk.ANPersonUpdateActivity.ACTION_NEW", false);
        startActivityForResult(intent, REQUEST_EDIT_PROFILE);
    }

    public void retry() {
        prepareQRCode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other results leave the current view as it is.
        if (requestCode == REQUEST_EDIT_PROFILE && resultCode == Activity.RESULT_OK) {
            userAccount = User.getAccount();
            verifyProfile();
            showToast("Cadastro atualizado com sucesso");
        }
    }
}
