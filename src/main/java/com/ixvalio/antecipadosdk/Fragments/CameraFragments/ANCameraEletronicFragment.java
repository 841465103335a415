/*
 * Scans electronic-invoice barcodes with a ZBar camera view, validates each one online and adds an
 * accepted invoice to the hosting ANMultCamera as a CameraImage. onResume sets the formats and
 * result handler and starts the camera, and onPause stops it. A scan arrives in handleResult,
 * which maps CODE128 to NFE and QR codes to NFCE and passes the Document to verifyInvoice.
 * verifyInvoice checks the activity's capacity and the network, then calls
 * BaseUnicaCommunication.invoiceValidate. On success it copies response fields into the document's
 * campaign and stores a fixed icon image as the document's file. Each outcome resumes the preview,
 * either directly or through a dialog button, so scanning can continue.
 */
package com.ixvalio.antecipadosdk.Fragments.CameraFragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvalio.androidcommon.helpers.DateHelper;
import com.ixvalio.antecipadosdk.Activity.Camera.ANMultCamera;
import com.ixvalio.antecipadosdk.Enums.EnumInputTypes;
import com.ixvalio.antecipadosdk.Fragments.FragmentBase;
import com.ixvalio.antecipadosdk.Model.API.Document;
import com.ixvalio.antecipadosdk.Model.Entity.CameraImage;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.BaseUnicaCommunication;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.BitmapHelper;
import com.ixvalio.baseunica.buInterfaceHandler.BUResponseClientHandlerInterface;
import com.ixvalio.baseunica.types.BUTypeDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.json.JSONObject;

public class ANCameraEletronicFragment extends FragmentBase implements ZBarScannerView.ResultHandler {
    private static final String TAG = ANCameraEletronicFragment.class.getSimpleName();
    /**
     * Root view returned by onCreateView, wrapping the inflated layout; every result path uses it
     * to resume scanning.
     */
    private ZBarScannerView mScannerView;

    /**
     * Indexes into BarcodeFormat.ALL_FORMATS that are enabled; filled on the first setup when null
     * or empty, and reused unchanged on later resumes.
     */
    private ArrayList<Integer> mSelectedIndexes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.antecipado_fragment_eletronic, container, false);
        // The inflated layout is placed inside the scanner view, so the scanner, not the layout,
        // is what the fragment returns and shows.
        mScannerView = new ZBarScannerView(getActivity());
        mScannerView.addView(view);
        return mScannerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

        mScannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Formats and the result handler are set on every resume, before the camera starts, so
        // that results reach handleResult.
        setupCameraView();

        mScannerView.startCamera();
    }

    private void setupCameraView() {
        setupZBarFormats();

        mScannerView.setResultHandler(this);

        mScannerView.setFlash(false);

        mScannerView.setAutoFocus(true);

        //Force focus on surface
        mScannerView.setFocusableInTouchMode(true);

        mScannerView.setKeepScreenOn(true);

        mScannerView.setSoundEffectsEnabled(true);
    }

    private void setupZBarFormats() {
        List<BarcodeFormat> formats = new ArrayList<>();

        // With no selection every format is enabled: if ALL_FORMATS has n entries, indexes 0 to
        // n-1 are added, and formats other than CODE128 and QR code are rejected later in
        // handleResult.
        if (mSelectedIndexes == null || mSelectedIndexes.isEmpty()) {
            mSelectedIndexes = new ArrayList<>();
            for (int i = 0; i < BarcodeFormat.ALL_FORMATS.size(); i++) {
                mSelectedIndexes.add(i);
            }
        }

        for (int index : mSelectedIndexes) {
            formats.add(BarcodeFormat.ALL_FORMATS.get(index));
        }

        if (mScannerView != null) {
            mScannerView.setFormats(formats);
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.d(TAG, "\nContents = " + rawResult.getContents() + "\nFormat = " + rawResult.getBarcodeFormat().getName());

        //Vibration
        try
        {
            // Any failure to get or use the vibrator is ignored, so the scan is still processed.
            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(100);
        }
        catch(Exception e)
        {}

        Document document = new Document();
        // CODE128 and QR code results both store the raw contents through setDocumentNFE and
        // differ only in the document type.
        if (rawResult.getBarcodeFormat() == BarcodeFormat.CODE128) {
            //NFE
            document.setDocumentNFE(rawResult.getContents());
            document.setType(EnumInputTypes.NFE);

        } else if (rawResult.getBarcodeFormat() == BarcodeFormat.QRCODE) {
            //NFCE
            document.setDocumentNFE(rawResult.getContents());
            document.setType(EnumInputTypes.NFCE);
        } else {
            // Any other format is rejected and scanning resumes at once.
            showToast("Código de barras não implementado");
            mScannerView.resumeCameraPreview(this);
            return;
        }

        // Exceptions thrown synchronously by verifyInvoice are logged here and scanning resumes;
        // exceptions inside the response callback are handled in that callback.
        try {
            verifyInvoice(document);
        } catch (Exception ex) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "handleResult", ex);
            showErrorUnknown();
            mScannerView.resumeCameraPreview(this);
        }

    }

    /**
     * Also serves as the retry action of the failure dialogs, so every retry checks capacity and
     * connectivity again with the same document.
     */
    private void verifyInvoice(final Document document) {
        // Stops before any network call when the activity accepts no more images.
        if (!((ANMultCamera) getActivity()).canAddImage()) {
            showToastLong("Para não prejudicar seu smartphone, envie as notas capturadas.");
            mScannerView.resumeCameraPreview(this);
            return;
        }

        // Stays null for any other type; handleResult only passes NFE and NFCE.
        BUTypeDocument typeDocument = null;
        if (document.getType() == EnumInputTypes.NFE) {
            typeDocument = BUTypeDocument.BUTYPE_NFE;
        } else if (document.getType() == EnumInputTypes.NFCE) {
            typeDocument = BUTypeDocument.BUTYPE_NFCE;
        }

        // A final copy is needed so the anonymous callback can read the type.
        final BUTypeDocument finalTypeDocument = typeDocument;
        if (isNetworkValid(false)) {
            showLoader("Verificando nota...");

            // The callback runs later; the loader shown above is hidden in both onSuccess and
            // onFailure.
            BaseUnicaCommunication.invoiceValidate(document.getDocumentNFE(), typeDocument, new BUResponseClientHandlerInterface() {
                @Override
                public void onSuccess(byte[] bytes, String s) {
                    hideLoader();

                    try {
                        JSONObject responseJSONEntity = new JSONObject(new String(bytes));
                        // A response with an "image" key is treated as an invoice that could not
                        // be identified and offers a retry; otherwise the fields are parsed
                        // according to the type.
                        if (!responseJSONEntity.has("image")) {

                            if (finalTypeDocument == BUTypeDocument.BUTYPE_NFE) {
                                saveDocument(responseJSONEntity, document);
                            } else if (finalTypeDocument == BUTypeDocument.BUTYPE_NFCE) {
                                saveDocumentNFCE(responseJSONEntity, document);
                            }

                            // The stored picture is the bundled electronic-invoice icon encoded as
                            // PNG, not a photo; PNG is lossless, so the quality value 100 has no
                            // effect.
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_electronic);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();

                            File f = BitmapHelper.save(byteArray);
                            if (f != null) {
                                // Only the file name, not a full path, is kept in the Uri and in
                                // the document.
                                Uri contentUri = Uri.parse(f.getName());

                                CameraImage ci = new CameraImage();
                                ci.setFilePath(contentUri);
                                document.setFile(f.getName());
                                ci.setDocument(document);

                                ((ANMultCamera) getActivity()).addImage(ci);

                                // Checked again after adding, so the user is warned as soon as the
                                // limit is reached.
                                if (!((ANMultCamera) getActivity()).canAddImage()) {
                                    showToastLong("Para não prejudicar seu smartphone, envie as notas capturadas.");
                                }
                            } else {
                                showToastLong("Ops, não foi possível salvar a imagem. Tente novamente!");
                            }

                            //Resume camera preview
                            mScannerView.resumeCameraPreview(ANCameraEletronicFragment.this);

                        } else {
                            // Retry runs verifyInvoice again with the same document; Cancel only
                            // resumes scanning.
                            createQuestionDialog("Ocorreu uma falha",
                                    "Não foi possível identificar sua nota.",
                                    "Tentar Novamente",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            verifyInvoice(document);
                                        }
                                    },
                                    "Cancelar",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            //Resume camera preview
                                            mScannerView.resumeCameraPreview(ANCameraEletronicFragment.this);
                                        }
                                    }).show();
                        }
                    } catch (Exception ex) {
                        // If parsing or saving fails, the error is logged, shown while the
                        // fragment is still attached, and scanning resumes.
                        ANLog.createLog(ANLog.LogType.ERROR, TAG, "verifyInvoice", ex);
                        mScannerView.resumeCameraPreview(ANCameraEletronicFragment.this);
                        if (isAdded()) {
                            showErrorUnknown();
                        }
                    }
                }

                @Override
                public void onFailure(int i, byte[] bytes, String s, Throwable throwable) {
                    // On a failed request the retry dialog is shown and scanning resumes
                    // immediately as well; the dialog's Cancel button has no action.
                    ANLog.createLog(ANLog.LogType.ERROR, TAG, "verifyInvoice", throwable);

                    createQuestionDialog("Ocorreu uma falha",
                            "Não foi possível identificar sua nota.",
                            "Tentar Novamente",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    verifyInvoice(document);
                                }
                            },
                            "Cancelar",
                            null).show();
                    hideLoader();

                    //Resume camera preview
                    mScannerView.resumeCameraPreview(ANCameraEletronicFragment.this);
                }
            });
        } else {
            // Without a network no request is made; the warning is shown and scanning resumes.
            showWarningDialog("Parece que você esta sem conexão de internet.\nLogo não será possível validar os dados da nota.");

            //Resume camera preview
            mScannerView.resumeCameraPreview(this);
        }
    }

    /**
     * Copies the NFE response into the document's campaign: issue date and number from DadosdaNFe,
     * CNPJ and company name from DadosdoEmitente. Any failure is rethrown as RuntimeException,
     * which the onSuccess catch handles, so the document is not added.
     */
    private void saveDocument(JSONObject obj, Document docTemp) {
        try {
            // A missing key throws, and the exception is passed on so the document is not added.
            JSONObject dadosEmitente = obj.getJSONObject("DadosdoEmitente");
            JSONObject dadosNfe = obj.getJSONObject("DadosdaNFe");

            docTemp.getCampaign().setDate(dadosNfe.getString("DatadeEmissao"));
            docTemp.getCampaign().setNumber(dadosNfe.getString("Numero"));
            docTemp.getCampaign().setStoreDocument(dadosEmitente.getString("CNPJ"));
            docTemp.getCampaign().setStoreName(dadosEmitente.getString("NomeRazaoSocial"));

            // Converts a comma-decimal amount to a dot-decimal string. For example, "1.234,56"
            // loses its dots to become "1234,56", and then the comma becomes a dot, giving
            // "1234.56".
            String valorNfe = dadosNfe.getString("ValornTotalndanNotanFiscalnn").replace(".", "").replace(",", ".");
            docTemp.getCampaign().setValue(valorNfe);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does the same as saveDocument for NFCE responses, reading nfce_detail and emissor, and takes
     * the total from the top-level "total" key.
     */
    private void saveDocumentNFCE(JSONObject obj, Document docTemp) {
        try {

            JSONObject nfceDetail = obj.getJSONObject("nfce_detail");
            JSONObject dadosEmitente = obj.getJSONObject("emissor");

            String date = null;
            try {
                // Keeps only the dd/MM/yyyy part of the dd/MM/yyyy HH:mm:ss "created" value; if
                // the value is missing or does not parse, the date is stored as null and the save
                // still goes on.
                date = DateHelper.convertStringFromDate(DateHelper.convertDateFromString(nfceDetail.getString("created"), "dd/MM/yyyy HH:mm:ss"), "dd/MM/yyyy");
            } catch (Exception ex) {
            }
                docTemp.getCampaign().setDate(date);
                docTemp.getCampaign().setNumber(nfceDetail.getString("number"));
                docTemp.getCampaign().setStoreDocument(dadosEmitente.getString("cnpj"));
                docTemp.getCampaign().setStoreName(dadosEmitente.getString("name"));

                // Uses the same comma-to-dot amount conversion as saveDocument.
                String valorNfe = obj.getString("total").replace(".", "").replace(",", ".");
                docTemp.getCampaign().setValue(valorNfe);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
