/*
 * Runs a capture screen where the user photographs receipts or electronic invoices for a campaign
 * and collects them as thumbnails before sending them. onCreate reads the campaign from the intent
 * and wires the buttons. Once camera and storage permissions are granted, it calls changeCamera,
 * which swaps the fragment in the camera frame between a capture fragment and a viewer for one
 * taken image. The public addImage and deleteImage keep mSelectedImages and the thumbnail strip in
 * step. Sending builds a DocumentUploadRequest, saves one InvoiceData row per document on a
 * background task, then starts the upload service and upload screen and finishes.
 */
package com.ixvalio.antecipadosdk.Activity.Camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.ixvalio.androidcommon.helpers.AlertHelper;
import com.ixvalio.androidcommon.helpers.DateHelper;
import com.ixvalio.androidcommon.helpers.UtilsHelper;
import com.ixvalio.antecipadosdk.Activity.ANMasterActivity;
import com.ixvalio.antecipadosdk.Activity.ANUploadActivity;
import com.ixvalio.antecipadosdk.Activity.Tutorial.ANTutorialActivity;
import com.ixvalio.antecipadosdk.Background.CampaignUploadService;
import com.ixvalio.antecipadosdk.Enums.EnumDocumentStatus;
import com.ixvalio.antecipadosdk.Enums.EnumInputTypes;
import com.ixvalio.antecipadosdk.Enums.EnumTutorialType;
import com.ixvalio.antecipadosdk.Fragments.CameraFragments.ANCamera2ReceiptFragment;
import com.ixvalio.antecipadosdk.Fragments.CameraFragments.ANCameraEletronicFragment;
import com.ixvalio.antecipadosdk.Fragments.CameraFragments.ANCameraReceiptFragment;
import com.ixvalio.antecipadosdk.Fragments.CameraFragments.ANViewImageFragment;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.DocumentUploadRequest;
import com.ixvalio.antecipadosdk.Model.API.Document;
import com.ixvalio.antecipadosdk.Model.API.InvoiceDataUpload;
import com.ixvalio.antecipadosdk.Model.Entity.CameraImage;
import com.ixvalio.antecipadosdk.Model.Entity.Campaign;
import com.ixvalio.antecipadosdk.Model.InvoiceData;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.ImageLoader;
import com.ixvalio.antecipadosdk.Utils.PermissionHelper;
import com.ixvalio.antecipadosdk.Utils.SettingsOpenerHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity de MultiCameras
 *
 */
public class ANMultCamera extends ANMasterActivity implements View.OnClickListener {

    private static final boolean ENABLED_CAMERA_API_2 = false;
    private static final int VERSION_CODE_CAMERA_API_2 = Build.VERSION_CODES.LOLLIPOP;

    /**
     * Intent extra key: initCamera stores the campaign under it and onCreate reads it back.
     */
    public static final String CAMPAIGN = "com.ixvalio.antecipadosdk.Activity.ANMultCamera.CAMPAIGN";

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on this
     * value.
     */
    private static final int ANMULTCAMERA_PERMISSION_CAMERA = 205;
    /**
     * Maximum number of images held at once; canAddImage treats zero or a negative value as no
     * limit. It is static and not final, so a change applies to every instance.
     */
    private static int LIMIT_UPLOAD = 10;

    /** Modulo selecionado **/
    private static final int MODULE_RECEIPT = 1001;
    /**
     * Values stored in module and in the tag of button_camera_change to choose between the receipt
     * and electronic capture fragments.
     */
    private static final int MODULE_ELETRONIC = 1002;

    /**
     * When the campaign accepts both input types, changeFragment sets this to the type not on
     * screen, so the next changeCamera() switches. Example: start at RECEIPT, changeFragment(1001)
     * shows the receipt fragment and sets 1002; the next call shows the electronic fragment and
     * sets 1001 again.
     */
    private int module = MODULE_RECEIPT;

    private Campaign mCampaign;
    /**
     * Images taken so far; as a HashSet it rejects an image equal to one already held. Each entry
     * has one thumbnail in linearlayout_camera_images, tagged with that image.
     */
    private Set<CameraImage> mSelectedImages;

    /**
     * Setup da visão
     */
    private Button button_camera_change;
    /**
     * The tag of button_camera_change is non-null only while the image viewer is shown; it then
     * holds the module to return to. cancelDocuments and changeCamera both read it.
     */
    private Button button_camera_cancel, button_camera_send;
    /**
     * Container whose content changeCamera replaces with the chosen fragment.
     */
    private FrameLayout framelayout_camera_camera;
    private LinearLayout linearlayout_camera_buttons, linearlayout_camera_bottom;
    private FrameLayout framelayout_camera_container;
    /**
     * Thumbnail strip, newest first; textview_camera_empty is shown in its place whenever no image
     * is held.
     */
    private LinearLayout linearlayout_camera_images;
    private TextView textview_camera_empty;

    /** Controle do Fragment **/
    private Fragment currentFragment;

    /**
     * Inicializa a intent
     *
     * @param context Contexto da chamada
     * @param campaign item a ser carregado
     */
    public static Intent initCamera(Activity context, Campaign campaign) {
        // Returns null after showing an alert when there is no network, so the caller must check
        // before starting the activity.
        Intent goToCamera = null;

        if (!UtilsHelper.isNetworkAvailable(context)) {
            AlertHelper.show(context, "Atenção", context.getString(R.string.networkMessage));
        } else {
            goToCamera = new Intent(context, ANMultCamera.class);
            // The cast selects the Parcelable overload of putExtra, which onCreate reads with
            // getParcelableExtra.
            goToCamera.putExtra(CAMPAIGN, (Parcelable) campaign);
        }
        return goToCamera;
    }

    /**
     * Inicializa o serviço de upload
     *
     * @param context contexto da aplicaçao
     */
    public static void sendInvoiceService(Context context, DocumentUploadRequest sendCampaign) {
        // The request travels to the upload service inside the intent; the service is started
        // first and the upload screen is opened after it.
        Intent mServiceIntent = new Intent(context, CampaignUploadService.class);
        mServiceIntent.putExtra("com.ixvalio.antecipadosdk.background.CampaignUploadService.DOCUMENT_UPLOAD", sendCampaign);

        Intent upload = new Intent(context, ANUploadActivity.class);

        context.startService(mServiceIntent);
        context.startActivity(upload);
    }

    /**
     * Chamado quando a activity é parada
     */
    @Override
    protected void onStop() {
        // Only a hint to the runtime to collect garbage before the activity stops.
        System.gc();
        super.onStop();
    }

    /**
     * Setup da visão
     */
    @Override
    public void setupView() {
        // onCreate sets listeners on these cached views right after super.onCreate, so they must
        // be assigned by the time that call returns.
        setContentView(R.layout.antecipado_activity_camera);

        button_camera_change = (Button) findViewById(R.id.button_camera_change);
        framelayout_camera_camera = (FrameLayout) findViewById(R.id.framelayout_camera_camera);
        linearlayout_camera_bottom = (LinearLayout) findViewById(R.id.linearlayout_camera_bottom);
        framelayout_camera_container = (FrameLayout) findViewById(R.id.framelayout_camera_container);
        linearlayout_camera_images = (LinearLayout) findViewById(R.id.linearlayout_camera_images);
        textview_camera_empty = (TextView) findViewById(R.id.textview_camera_empty);
        linearlayout_camera_buttons = (LinearLayout) findViewById(R.id.linearlayout_camera_buttons);
        button_camera_cancel = (Button) findViewById(R.id.button_camera_cancel);
        button_camera_send = (Button) findViewById(R.id.button_camera_send);
    }

    /**
     * Chamado quando a activity é criada
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the camera is set up, so addImage and deleteImage find a set.
        mSelectedImages = new HashSet<>();

        if (getToolbar() != null) {
            getToolbar().hide();
        }

        // changeCamera reads mCampaign, so the activity expects to be started with the intent
        // built by initCamera.
        mCampaign = getIntent().getParcelableExtra(CAMPAIGN);

        button_camera_send.setOnClickListener(this);
        button_camera_cancel.setOnClickListener(this);
        button_camera_change.setOnClickListener(this);

        // True lets the first check ask the system for any permission still missing instead of
        // showing the settings alert.
        checkChangeCamera(true);

        // Converts 60 dp to pixels for the thumbnail width and height; at a density of 2.0 this
        // gives 120 px.
        thumbnailSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Taps on thumbnails reach onClick too, because addViewThumb registers this activity on
        // each of them.
        linearlayout_camera_images.setOnClickListener(this);
    }

    /**
     * The returned array is treated as the permissions still missing, and an empty array lets the
     * camera start. The first call, from onCreate, requests them. The permission callback calls
     * again with false, so a permission still refused produces an alert with a settings button
     * instead of a second request.
     */
    private void checkChangeCamera(boolean request){
        String permissions[] = PermissionHelper.checkSelfPermissions(this,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                });
        if (permissions.length == 0) {
            // Posting defers changeCamera to a later pass of the main loop, after the current
            // callback, such as onCreate, has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    changeCamera();
                }
            });
        } else {
            if (request) {
                ActivityCompat.requestPermissions(this, permissions, ANMULTCAMERA_PERMISSION_CAMERA);
            } else {
                // Keeps the activity for the anonymous listener, where this would refer to the
                // listener.
                final Context _ctx = this;
                AlertHelper.show(
                        this,
                        "",
                        "Se você rejeitar as permissões, você poderá não usar este serviço.\n\nPor favor, altere as permissões em [Configurações] > [Apps] > [" + getString(R.string.app_name) + "] > [Permissões]",
                        getString(R.string.button_settings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SettingsOpenerHelper.startInstalledAppDetailsActivity((Activity) _ctx);
                            }
                        },
                        getString(R.string.button_close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }
                );
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The grant results are ignored; checkChangeCamera rechecks the permissions itself.
        switch (requestCode) {
            case ANMULTCAMERA_PERMISSION_CAMERA:
                checkChangeCamera(false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rules as the cancel button.
        cancelDocuments();
    }

    @Override
    public void onClick(View v) {

        // A thumbnail is recognised by having the image strip as its parent; a click on the strip
        // itself matches no branch.
        if (v.equals(button_camera_cancel)) {
            cancelDocuments();
        } else if (v.equals(button_camera_send)) {
            sendDocuments();
        } else if (v.equals(button_camera_change)) {
            changeCamera();
        } else if (v.getParent().equals(linearlayout_camera_images)) {
            openImage(v);
        }
    }

    /**
     * Controla clique na imagem da documento
     *
     * @param v view clicada
     */
    private void openImage(View v) {
        // The tag is the CameraImage that addViewThumb attached to the thumbnail.
        CameraImage ci = (CameraImage) v.getTag();
        changeCamera(ci);
    }

    /**
     * Fecha a câmera e cancela
     */
    private void cancelDocuments() {
        // With no images the screen closes as cancelled at once. While the viewer is open (tag
        // set), cancel returns to the camera. Otherwise a confirmation dialog asks first.
        if (mSelectedImages != null && mSelectedImages.size() > 0) {
            if (button_camera_change.getTag() != null) {
                changeCamera();
            } else {
                // The "Continuar" button has no listener and only dismisses the dialog, keeping
                // the images.
                createQuestionDialog("Cancelar?",
                        "Deseja cancelar o envio de notas?",
                        "Cancelar envio",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }
                        },
                        "Continuar", null)
                        .show();
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Troca a câmera
     */
    public void changeCamera() {
        changeCamera(null);
    }

    /**
     * Visualiza imagem ou troca a camera
     */
    public void changeCamera(CameraImage ci) {
        // A non-null image opens the viewer; null picks a capture fragment from the campaign's
        // input types. If the campaign has neither type, currentFragment stays null and the frame
        // is left unchanged.
        currentFragment = null;
        if (ci != null) {
            // Setup do fragment
            currentFragment = new ANViewImageFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.ixvalio.antecipadosdk.fragment.CameraFragments.ANViewImageFragment.CAMERA_IMAGE", ci);
            currentFragment.setArguments(bundle);

            button_camera_change.setText("Voltar");
            button_camera_cancel.setText("Voltar");

            // Stores the fragment that was on screen before viewing, so returning restores it.
            // Example with both types: the receipt fragment is shown and module is 1002, so the
            // tag becomes 1001 and changeFragment(1001) shows the receipt fragment again.
            if (module == MODULE_ELETRONIC) {
                button_camera_change.setTag(MODULE_RECEIPT);
            } else {
                button_camera_change.setTag(MODULE_ELETRONIC);
            }
        } else {
            // With both types, a tag means a return from the viewer and restores the earlier
            // fragment; without a tag, module gives the next one.
            if (mCampaign.hasInputTypeEletronic() && mCampaign.hasInputTypeReceipt()) {
                if (button_camera_change.getTag() != null) {
                    currentFragment = changeFragment((int) button_camera_change.getTag());
                } else {
                    currentFragment = changeFragment(module);
                }
            } else {
                // With only one type the fragment is fixed, and module is set to that type, so the
                // viewer tag becomes the other value but is not read here.
                if (mCampaign.hasInputTypeEletronic()) {
                    currentFragment = new ANCameraEletronicFragment();
                    button_camera_change.setText("Eletrônica");
                    module = MODULE_ELETRONIC;
                } else if (mCampaign.hasInputTypeReceipt()) {
                    currentFragment = new ANCameraReceiptFragment();
                    button_camera_change.setText("Cupom Fiscal");
                    module = MODULE_RECEIPT;
                }
            }
            button_camera_cancel.setText("Cancelar");
            // Clearing the tag marks the viewer as closed, which cancelDocuments relies on.
            button_camera_change.setTag(null);
        }

        // initTutorial is called every time a capture fragment is placed, including on return from
        // the viewer; the viewer fragment triggers none.
        if (currentFragment != null) {
            if (currentFragment instanceof ANCameraEletronicFragment){
                ANTutorialActivity.initTutorial(
                        ANMultCamera.this,
                        EnumTutorialType.TUTORIAL_TYPE_ELETRONIC);
            } else if (currentFragment instanceof ANCameraReceiptFragment){
                ANTutorialActivity.initTutorial(
                        ANMultCamera.this,
                        EnumTutorialType.TUTORIAL_TYPE_COUPON);
            } else if (currentFragment instanceof ANCamera2ReceiptFragment
                    || currentFragment instanceof ANCameraReceiptFragment){
                ANTutorialActivity.initTutorial(
                        ANMultCamera.this,
                        EnumTutorialType.TUTORIAL_TYPE_COUPON);
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // commitAllowingStateLoss lets the swap run even after the state has been saved, for
            // example from the posted runnable, at the cost of the change not being restored with
            // that state.
            ft.replace(R.id.framelayout_camera_camera, currentFragment, "MulticameraFragment");
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * Seleciona o Fragment correto para carregar
     *
     * @param mod
     * @return
     */
    private Fragment changeFragment(int mod) {
        // Sets the button label to name the other type and flips module to it, so the next
        // changeCamera() alternates.
        Fragment tmpFragment;
        if (mod == MODULE_ELETRONIC) {
            tmpFragment = new ANCameraEletronicFragment();
            button_camera_change.setText("Mudar para Cupom Fiscal");
            module = MODULE_RECEIPT;
        } else {
            tmpFragment = new ANCameraReceiptFragment();
            button_camera_change.setText("Mudar para Eletrônica");
            module = MODULE_ELETRONIC;
        }

        return tmpFragment;
    }

    /**
     * Ve se existem limite de imagens para serem enviadas
     *
     * @return
     */
    public boolean canAddImage() {
        // With a limit of 10, sizes 0 to 9 allow another image and size 10 does not.
        return LIMIT_UPLOAD <= 0 || mSelectedImages.size() < LIMIT_UPLOAD;
    }

    /**
     * Adiciona imagem ao set
     *
     * @param image Imagem a ser adicionada
     * @return boolean
     */
    public boolean addImage(CameraImage image) {
        boolean result = false;

        // Recreates the set if it is null, so the calls below can dereference it.
        if (mSelectedImages == null) {
            mSelectedImages = new HashSet<>();
        }

        if (canAddImage()) {
            // Receipts are deduplicated only by set equality. Other documents are also compared by
            // getDocumentNFE against each non-receipt entry already held.
            if (image.getDocument().getType() == EnumInputTypes.RECEIPT) {
                // add returns false for an image equal to one held, and then no thumbnail is made
                // and false is returned without a message.
                if (mSelectedImages.add(image)) {
                    addViewThumb(image);

                    // Always true after a successful add; shows the strip and hides the empty
                    // text.
                    if (mSelectedImages.size() >= 1) {
                        linearlayout_camera_images.setVisibility(View.VISIBLE);
                        textview_camera_empty.setVisibility(View.GONE);
                    }
                    result = true;
                }
            } else {
                boolean canAdd = true;
                // Linear scan; a single match blocks the image, so each electronic document number
                // appears at most once.
                for (CameraImage ci : mSelectedImages){
                    if (ci.getDocument().getType() != EnumInputTypes.RECEIPT
                            && ci.getDocument().getDocumentNFE().equals(image.getDocument().getDocumentNFE())){
                        canAdd = false;
                        break;
                    }
                }

                if (canAdd){
                    if (mSelectedImages.add(image)) {
                        addViewThumb(image);

                        if (mSelectedImages.size() >= 1) {
                            linearlayout_camera_images.setVisibility(View.VISIBLE);
                            textview_camera_empty.setVisibility(View.GONE);
                        }
                        result = true;
                    }
                } else {
                    // Nothing is added and false is returned.
                    showWarningDialog("Esta nota já foi inserida!");
                }
            }
        } else {
            // At the limit nothing is added; the user is asked to send the images already taken.
            showToastLong("Para não prejudicar seu smartphone, envie as notas capturadas.");
        }

        return result;
    }

    /**
     * Deleta uma imagem da classe
     *
     * @param image imagem a ser avaliada
     * @return boolean
     */
    public boolean deleteImage(CameraImage image) {
        // Removes the image from the set first, then looks for its thumbnail by tag. True is
        // returned only when both are removed.
        boolean result = false;

        if (mSelectedImages != null
                && mSelectedImages.size() > 0
                && mSelectedImages.remove(image)) {

            int childCount = linearlayout_camera_images.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = linearlayout_camera_images.getChildAt(i);
                // Only FrameLayout children are compared, since addViewThumb inflates each
                // thumbnail as a FrameLayout.
                if (child instanceof FrameLayout) {
                    if (child.getTag().equals(image)) {
                        linearlayout_camera_images.removeView(child);

                        // Shows the strip while images remain, or the empty text when the last one
                        // is gone.
                        if (mSelectedImages.size() > 0) {
                            linearlayout_camera_images.setVisibility(View.VISIBLE);
                            textview_camera_empty.setVisibility(View.GONE);
                        } else {
                            linearlayout_camera_images.setVisibility(View.GONE);
                            textview_camera_empty.setVisibility(View.VISIBLE);
                        }

                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * PAra ajustar o tamanho da imagem
     */
    private int thumbnailSize;
    /**
     * Fields hold only the most recently built thumbnail; each loader callback overwrites them.
     */
    private FrameLayout thumbnailView;
    private ImageView thumbnail;
    /**
     * Adiciona thumb na view
     *
     * @param image Imagem a ser adicionada
     */
    private void addViewThumb(final CameraImage image) {
        // The thumbnail is built only when the loader delivers the bitmap for the file path, so it
        // appears after addImage has already returned. Nothing is added if the loader was
        // cancelled.
        new ImageLoader() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (!isCancelled()) {
                    thumbnailView = (FrameLayout) LayoutInflater
                            .from(ANMultCamera.this)
                            .inflate(R.layout.antecipado_activity_camera_item, null);
                    thumbnailView.setOnClickListener(ANMultCamera.this);
                    thumbnailView.setTag(image);

                    thumbnail = (ImageView) thumbnailView.findViewById(R.id.imageview_camera_item_image);
                    thumbnail.setImageBitmap(bitmap);
                    thumbnail.startAnimation(AnimationUtils.loadAnimation(ANMultCamera.this, R.anim.antecipado_fade_in));

                    // Index 0 puts the newest thumbnail first in the strip.
                    linearlayout_camera_images.addView(thumbnailView, 0);

                    // Fixes the image to a thumbnailSize square after it is attached.
                    thumbnail.setLayoutParams(
                            new FrameLayout.LayoutParams(
                                    thumbnailSize, thumbnailSize
                            )
                    );
                }
            }
        }.execute(image.getFilePath());
    }

    /**
     * Monta o upload dos documents
     */
    private void sendDocuments() {
        // Refuses to send an empty set and keeps the screen open.
        if (mSelectedImages.size() <= 0) {
            showWarningDialog("Não existem imagens para serem enviadas.\nPor favor, inclua pelo menos uma imagem.");
        } else {
            // The campaign id goes in as a string; SaveLocal parses it back with Integer.parseInt.
            DocumentUploadRequest campaignSend = new DocumentUploadRequest(String.valueOf(mCampaign.getId()));
            campaignSend.loadFromCameraImage(mSelectedImages);

            // Database writes run off the UI thread; the service starts only from onPostExecute
            // after the save succeeds.
            new SaveLocal(campaignSend).execute();
        }
    }

    /**
     * Salva os itens localmente e envia para o gerenciador o carregar
     *
     */
    private class SaveLocal extends AsyncTask<String, String, Boolean> {
        /**
         * The same request is saved locally and then handed to sendInvoiceService.
         */
        private DocumentUploadRequest request;
        public SaveLocal(DocumentUploadRequest request){
            this.request = request;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Stays false unless the whole block below completes without throwing.
            boolean success = false;

            try {
                List<InvoiceData> listPreSave = new ArrayList<>();

                // Salva os itens na tabela invoice_data
                for (Document doc : request.getDocuments()) {
                    InvoiceData invoiceData = new InvoiceData();
                    // Each row starts without a server id or message, with status OTHER, offline
                    // and marked as sending.
                    invoiceData.setDocumentId(null);
                    invoiceData.setDocumentStatus(EnumDocumentStatus.OTHER);
                    invoiceData.setDocumentMessage(null);
                    invoiceData.setDocumentType(doc.getType());
                    // Parses the id string stored by sendDocuments; a non-numeric value throws and
                    // aborts the whole save.
                    invoiceData.setCampaignId(Integer.parseInt(request.getCampaign()));
                    invoiceData.setOnline(false);
                    invoiceData.setSending(true);
                    invoiceData.setFilename(doc.getFile());

                    // Invoice details are copied only when the document carries them; otherwise
                    // those columns keep their defaults.
                    InvoiceDataUpload invoice = doc.getCampaign();
                    if (invoice != null){
                        invoiceData.setDocumentNumber(invoice.getNumber());
                        invoiceData.setStoreDocument(invoice.getStoreDocument());
                        invoiceData.setStoreName(invoice.getStoreName());
                        // A date that cannot be parsed as dd/MM/yyyy is logged and left unset; the
                        // row is still saved.
                        try {
                            invoiceData.setDocumentDate(DateHelper.convertDateFromString(invoice.getDate(), "dd/MM/yyyy"));
                        } catch(Exception ex){
                            ANLog.createLog(ANLog.LogType.ERROR, TAG, "setupInvoiceData()", ex);
                        }
                        // A value that is not a number throws here, is caught by the outer catch
                        // and leaves success false. The rows are built before any save, so nothing
                        // is stored.
                        invoiceData.setDocumentValue(Double.parseDouble(invoice.getValue()));
                        invoiceData.setDocumentTotalValue(0d);
                        invoiceData.setPaymentType(null);
                        invoiceData.setDocumentEmitterCode(null);
                    }
                    invoiceData.setSeller(null);
                    // Records when the row was created, at the moment of saving.
                    invoiceData.setIncludeDate(Calendar.getInstance().getTime());
                    listPreSave.add(invoiceData);
                }

                // Records are saved in one transaction. If one save throws, none stays stored
                // and success stays false, so no upload is started and a retry saves each once.
                if (listPreSave.size() > 0) {
                    ActiveAndroid.beginTransaction();
                    try {
                        for (InvoiceData id : listPreSave) {
                            id.save();
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                }
                // Also true when there were no documents to save.
                success = true;
            } catch (Exception ex){
                ANLog.createLog(ANLog.LogType.ERROR, TAG, "SaveLocal()", ex);
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // On success the upload starts and the screen closes. On failure the screen stays open
            // with its images, so the user can send again.
            if (aBoolean) {
                sendInvoiceService(ANMultCamera.this, request);
                showToast("Enviando notas...");
                finish();
            } else {
                showToast("Erro ao enviar notas.");
            }
        }
    }
}
