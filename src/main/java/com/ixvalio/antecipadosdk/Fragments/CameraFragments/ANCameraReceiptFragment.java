/*
 * Captures receipt photos through CameraConfig and adds each one to the hosting ANMultCamera as a
 * CameraImage with a RECEIPT document. The shutter button calls takePhoto only while the activity
 * can accept more images, and CameraConfig reports the saved file through onImageAvailable. That
 * callback builds the entry on a background thread, then switches to the UI thread to add it, warn
 * when the limit is reached, show the button again and resume the preview. The CameraConfig is
 * created in onCreateView, so onResume and onPause depend on the view having been created first.
 */
package com.ixvalio.antecipadosdk.Fragments.CameraFragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ixvalio.antecipadosdk.Activity.Camera.ANMultCamera;
import com.ixvalio.antecipadosdk.Activity.Camera.CameraConfig;
import com.ixvalio.antecipadosdk.Enums.EnumInputTypes;
import com.ixvalio.antecipadosdk.Fragments.FragmentBase;
import com.ixvalio.antecipadosdk.Interfaces.OnCaptureImageListener;
import com.ixvalio.antecipadosdk.Model.API.Document;
import com.ixvalio.antecipadosdk.Model.Entity.CameraImage;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.ANLog;

import java.io.File;

public class ANCameraReceiptFragment extends FragmentBase implements View.OnClickListener, OnCaptureImageListener {

    private ImageButton imagebutton_receipt_take;
    private SurfaceView surface_receipt_camera;

    /**
     * Owns the camera and its preview surface; it is released in onPause and resumed in onResume.
     */
    private CameraConfig cameraManager;


    @Override
    public void onPause() {
        cameraManager.releaseCamera();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraManager.doResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.antecipado_fragment_receipt, container, false);
        surface_receipt_camera = (SurfaceView) view.findViewById(R.id.surface_receipt_camera);
        imagebutton_receipt_take = (ImageButton) view.findViewById(R.id.imagebutton_receipt_take);
        imagebutton_receipt_take.setOnClickListener(this);

        // This fragment is passed as the OnCaptureImageListener, so finished captures arrive in
        // onImageAvailable.
        cameraManager = new CameraConfig(getActivity(), surface_receipt_camera, this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The button is hidden at once so that a second tap cannot start another capture; it is
        // shown again here when the limit is reached, or by onImageAvailable after a capture.
        imagebutton_receipt_take.setVisibility(View.GONE);
        if (((ANMultCamera)getActivity()).canAddImage())
            cameraManager.takePhoto();
        else {
            imagebutton_receipt_take.setVisibility(View.VISIBLE);
            showToastLong("Para não prejudicar seu smartphone, envie as notas capturadas.");
        }
    }

    //region release memory
    @Override
    public void onImageAvailable(final File file) {
        // The CameraImage is built off the UI thread; ci stays null if file is null or
        // construction fails, and a null ci leads to the failure toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraImage ci = null;
                try{
                    if (file != null) {
                        Document document = new Document();

                        Uri contentUri = Uri.parse(file.getName());

                        //documento
                        ci = new CameraImage();
                        document.setFile(file.getName());
                        document.setType(EnumInputTypes.RECEIPT);
                        // Receipts carry no invoice key and no campaign data, unlike scanned
                        // invoices.
                        document.setDocumentNFE(null);
                        document.setCampaign(null);

                        ci.setFilePath(contentUri);

                        ci.setDocument(document);
                    }
                }catch (OutOfMemoryError e){
                    ANLog.createLog(ANLog.LogType.ERROR, ANCameraReceiptFragment.class.getName(),
                            "takePicture()::OutOfMemoryError", e);
                } catch (Exception e) {
                    ANLog.createLog(ANLog.LogType.ERROR, ANCameraReceiptFragment.class.getName(),
                            "takePicture()::" + e.getClass().getSimpleName(), e);
                }finally {
                    final CameraImage finalCi = ci;
                    final Activity activity = getActivity();
                    // The activity is checked before posting and again inside, because the
                    // fragment may be detached before the posted code runs; if it is detached,
                    // nothing is added and the button and preview stay as they are.
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            //Mudar UI na thread principal
                            if (finalCi != null) {
                                ((ANMultCamera) getActivity()).addImage(finalCi);
                            } else {
                                showToastLong("Ops, não foi possível salvar a imagem. Tente novamente!");
                            }

                            //verificar a janela para continuar
                            if (!((ANMultCamera) getActivity()).canAddImage()) {
                                showToastLong("Para não prejudicar seu smartphone, envie as notas capturadas.");
                            }
                            // Restores the button hidden in onClick and restarts the preview for
                            // the next shot.
                            imagebutton_receipt_take.setVisibility(View.VISIBLE);
                            cameraManager.resumePreview();
                        }
                    });
                }
                // Runs after each capture, whether it succeeded or failed, on the background
                // thread.
                System.gc();
            }
        }).start();
    }
    //endregion
}
