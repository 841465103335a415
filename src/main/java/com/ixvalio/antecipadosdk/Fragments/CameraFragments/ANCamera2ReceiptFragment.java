/*
 * Shows a camera preview for capturing receipts and turns each captured file into a receipt entry
 * on the host activity. The camera manager is built in onCreateView and paused and resumed with
 * the fragment. A tap on the shutter disables it, shows a loader and asks the manager for a
 * picture. The manager answers through onImageAvailable, which builds the CameraImage on a worker
 * thread. It then returns to the UI thread to add the image to the ANMultCamera host or show an
 * error, and re-enables the shutter.
 */
package com.ixvalio.antecipadosdk.Fragments.CameraFragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ixvalio.antecipadosdk.Activity.ANMasterActivity;
import com.ixvalio.antecipadosdk.Activity.Camera.ANMultCamera;
import com.ixvalio.antecipadosdk.Activity.Camera.AntecipadoCameraManager;
import com.ixvalio.antecipadosdk.Enums.EnumInputTypes;
import com.ixvalio.antecipadosdk.Fragments.FragmentBase;
import com.ixvalio.antecipadosdk.Interfaces.OnCaptureImageListener;
import com.ixvalio.antecipadosdk.Model.API.Document;
import com.ixvalio.antecipadosdk.Model.Entity.CameraImage;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.UI.AutoFitTextureView;
import com.ixvalio.antecipadosdk.Utils.ANLog;

import java.io.File;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ANCamera2ReceiptFragment extends FragmentBase implements View.OnClickListener, OnCaptureImageListener {

    private AutoFitTextureView textureView_receipt_camera;
    private ImageButton imagebutton_receipt_take;

    /**
     * Created in onCreateView, which runs before onResume, so the lifecycle calls below find it
     * set.
     */
    private AntecipadoCameraManager manager;

    @Override
    public void onPause() {
        super.onPause();
        manager.pauseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        manager.resumeCamera();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.antecipado_fragment_receipt_c2, container, false);
        textureView_receipt_camera = (AutoFitTextureView) view.findViewById(R.id.textureview_receipt_camera);
        imagebutton_receipt_take = (ImageButton) view.findViewById(R.id.imagebutton_receipt_take);
        imagebutton_receipt_take.setOnClickListener(this);
        // The host activity must be an ANMasterActivity, or this cast throws ClassCastException.
        manager = new AntecipadoCameraManager((ANMasterActivity) getActivity(), textureView_receipt_camera, this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Blocks a second capture while one is being processed. The button is enabled again only
        // inside the UI-thread callback posted by onImageAvailable.
        imagebutton_receipt_take.setEnabled(false);
        showLoader("Carregando imagem...");
        manager.takePicture();
    }

    @Override
    public void onImageAvailable(final File file) {
        // Building the image runs off the main thread, and views are touched only through
        // runOnUiThread below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when the file is null or building fails, and that null selects the
                // error toast later.
                CameraImage cameraNota = null;
                try {
                    if (file != null) {
                        Document documentNFE = new Document();
                        Uri picUri = Uri.parse(file.getName());
                        cameraNota = new CameraImage();
                        documentNFE.setFile(file.getName());
                        documentNFE.setType(EnumInputTypes.RECEIPT);
                        documentNFE.setDocumentNFE(null);
                        documentNFE.setCampaign(null);
                        cameraNota.setFilePath(picUri);
                        cameraNota.setDocument(documentNFE);
                    }
                } catch (OutOfMemoryError outOfMemoryEx) {
                    ANLog.createLog(ANLog.LogType.ERROR, ANCameraReceiptFragment.class.getName(), "takePicture()::OutOfMemoryError", outOfMemoryEx);
                } catch (Exception e) {
                    ANLog.createLog(ANLog.LogType.ERROR, ANCameraReceiptFragment.class.getName(), "takePicture()::" + e.getClass().getSimpleName(), e);
                } finally {
                    // A final copy is needed so the anonymous Runnable can capture the result.
                    final CameraImage result = cameraNota;
                    // The host activity is read once; nothing is posted if the fragment is no
                    // longer attached when the worker thread finishes.
                    final Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The host must also be an ANMultCamera for these casts.
                            if (result != null) {
                                ((ANMultCamera) activity).addImage(result);
                            } else {
                                showToastLong("Ops, não foi possível salvar a imagem. Tente novamente!");
                            }
                            // Checked after the add, so the warning appears as soon as the image
                            // just added reaches the host's limit.
                            if (!((ANMultCamera) activity).canAddImage()) {
                                showToastLong("Para não prejudicar seu smartphone, envie as notas capturadas.");
                            }
                            hideLoader();
                            imagebutton_receipt_take.setEnabled(true);
                        }
                    });
                }
                // Runs after the finally block, whether or not an image was built.
                System.gc();
            }
        }).start();
    }
}
