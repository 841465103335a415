/*
 * Shows a captured photo and offers sharing, full-screen viewing, going back to the camera or
 * returning to the main screen. Once write-storage permission is held, loadImage copies the file
 * named by imagePath into a folder on external storage and deletes the source. It then decodes the
 * copy, draws a banner across its bottom tenth, overwrites the copy as JPEG and has the media
 * scanner index it. imagePath is the shared state: createImageWithHashTag repoints it at the copy,
 * and sharing, viewing and saved instance state read it afterwards.
 */
package br.com.pritelin.natal.ui.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.pritelin.R;
import br.com.pritelin.natal.ui.BaseActivity;
import br.com.pritelin.natal.ui.home.ChristmasMainActivity_;
import br.com.pritelin.toolbox.AnalyticsTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_share_picture)
public class SharePictureActivity extends BaseActivity {

    /**
     * Bundle key under which imagePath survives recreation.
     */
    static final String IMAGE_PATH = "IMAGE_PATH";

    @ViewById(R.id.christmas_photo)
    ImageView christmasPhoto;

    /**
     * Filled from the launching intent, which TakePictureActivity sets through the generated
     * builder; replaced with the copy's path after a successful move.
     */
    @Extra
    String imagePath;

    static final int PR_WRITE_EXTERNAL_STORAGE = 200;

    /**
     * Runs once views are bound. With permission held the photo loads at once; otherwise the
     * answer arrives in onRequestPermissionsResult, which loads the photo or offers the settings
     * screen.
     */
    @AfterViews
    void init() {

        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_christmas_share));

        int permissionStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(permissionStorage != PackageManager.PERMISSION_GRANTED) {
            // True when the user refused before without blocking further prompts, so the request
            // waits for the Snackbar's retry action instead of firing at once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(findViewById(android.R.id.content), R.string.expanation_write_storage_permission,
                        Snackbar.LENGTH_LONG).setActionTextColor(
                        ContextCompat.getColor(this, android.R.color.white))
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(SharePictureActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PR_WRITE_EXTERNAL_STORAGE);
                            }
                        }).show();
            }else{
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PR_WRITE_EXTERNAL_STORAGE);
            }
        }else{
            loadImage();
        }

    }

    /**
     * Does nothing if the file is gone or storage is not mounted, and keeps the current drawable
     * when processing returns null.
     */
    private void loadImage() {
        File imgFile = new File(imagePath);

        if (imgFile.exists() && isExternalStorageWritable()) {

            Bitmap img = createImageWithHashTag(imgFile);

            if (img != null) {
                christmasPhoto.setImageBitmap(img);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PR_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadImage();
                } else {
                    showMessageUserNeedActivePermission();
                }
            }
        }
    }

    /**
     * Shown after a refusal; the action opens this app's system details page, identified by a
     * package: URI, where the permission can be granted by hand.
     */
    public void showMessageUserNeedActivePermission() {
        Snackbar.make(findViewById(android.R.id.content), R.string.permission_not_granted, Snackbar.LENGTH_LONG)
                .setActionTextColor(ContextCompat.getColor(SharePictureActivity.this, android.R.color.white))
                .setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAppSettings(SharePictureActivity.this);
                    }
                }).show();
    }

    private static void openAppSettings(final Activity activity) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        final Uri uri = Uri.fromParts("package", activity.getBaseContext().getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Shares whatever imagePath names when tapped, which after a successful load is the stamped
     * copy, not the original capture.
     */
    @Click(R.id.img_share)
    void share() {
        AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_natal,
                R.string.analytics_action_share, R.string.analytics_label_share_picture,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        File file = new File(imagePath);
        if (file.exists())//se tem imagem compartilha
        {
            share.putExtra(Intent.EXTRA_TEXT, "#PortaisMagicos");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(share, getString(R.string.share_title)));
        } else {
            Toast.makeText(this, "Ops, Erro ao encontrar sua foto", Toast.LENGTH_LONG).show();
        }
    }

    @Click(R.id.btn_close)
    void close() {
        // CLEAR_TOP finishes activities above an existing ChristmasMainActivity in the task
        // instead of stacking a new one over them.
        ChristmasMainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
    }

    /**
     * Example: a photo named IMG_1.jpg is copied to PORTAIS MÁGICOS/IMG_1.jpg under external
     * storage, the source is deleted, imagePath takes the new path, and the decoded copy is
     * stamped and written back in place. Returns null when decoding or stamping fails.
     */
    private Bitmap createImageWithHashTag(File imgFile) {
        File christmasDir = new File(Environment.getExternalStorageDirectory(), "PORTAIS MÁGICOS");

        // mkdir's result is not checked; if the folder is still missing, opening the output in
        // moveFile throws and the fallback below runs.
        if (!christmasDir.exists()) {
            christmasDir.mkdir();
        }

        try {
            // A failed copy keeps the original path and shows the unstamped photo from there.
            moveFile(imgFile, christmasDir);
        } catch (IOException e) {
            e.printStackTrace();
            // imagePath is still the original here, so this decodes the unstamped source.
            return BitmapFactory.decodeFile(imagePath);
        }

        //Substitui o path da imagem para a nova localizacao.
        imagePath = christmasDir.getAbsolutePath() + File.separator + imgFile.getName();
        //Carrega a imagem do novo local.
        Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);

        //Desenha o selo na parte inferior da imagem
        return drawTextToBitmap(myBitmap);
    }

    /**
     * The source is deleted only after transferTo returns without throwing. The output opens
     * first, so a failure opening the input can leave an empty file at the destination.
     */
    private void moveFile(File file, File dir) throws IOException {
        File newFile = new File(dir, file.getName());
        FileChannel outputChannel = null;
        FileChannel inputChannel = null;
        try {
            outputChannel = new FileOutputStream(newFile).getChannel();
            inputChannel = new FileInputStream(file).getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            // Closed before delete so the source is not held open while removed; the second close
            // in finally has no effect on a closed channel.
            inputChannel.close();
            file.delete();
        } finally {
            if (inputChannel != null) inputChannel.close();
            if (outputChannel != null) outputChannel.close();
        }

    }

    /**
     * Writes the stamped bitmap over the file at imagePath as JPEG at quality 100, then has the
     * media scanner index that path even if writing failed. Any exception, including a null bitmap
     * from a failed decode, is logged and leaves b null, which loadImage then skips.
     */
    private Bitmap drawTextToBitmap(Bitmap bitmap) {

        FileOutputStream out = null;
        Bitmap b = null;
        try {
            // The stamped bitmap is built before the stream opens, so a failure there leaves the
            // file untouched.
            b = createImageInImageCenter(bitmap);
            out = new FileOutputStream(new File(imagePath));
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        MediaScannerConnection.scanFile(this, new String[]{imagePath}, new String[]{"image/jpeg"}, null);

        return b;
    }

    /**
     * Despite the name, the banner goes at the bottom. The result is a new bitmap with bmp's size
     * and config, bmp drawn untransformed, and the banner resource stretched to full width and a
     * tenth of the height with filtering off.
     */
    public Bitmap createImageInImageCenter(Bitmap bmp) {

        Bitmap bitmapToDrawInTheCenter = BitmapFactory.decodeResource(getResources(), R.drawable.portais_magicos);

        Bitmap resultBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bmp, new Matrix(), null);

        //Desenha a imagem na parte inferior da imagem
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapToDrawInTheCenter,
                bmp.getWidth(), (int) ((bmp.getHeight() * 0.1)), false);
        // Example: a 1080×1920 photo gives a 1080×192 banner whose top sits at 1920 − 192 = 1728,
        // flush with the bottom edge; the int cast truncates, so a height of 1005 gives 100.
        canvas.drawBitmap(scaledBitmap, 0, bmp.getHeight() - scaledBitmap.getHeight(), new Paint());

        return resultBitmap;
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts; a read-only mount or missing media gives false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * finish pops this screen back to the activity beneath it; TakePictureActivity starts this one
     * without finishing itself.
     */
    @Click(R.id.take_another_photo)
    void takeAnotherPhoto() {
        AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_natal,
                R.string.analytics_action_pictures, R.string.analytics_label_take_another_picture,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);

        finish();
    }

    /**
     * Opens the file at imagePath, by file URI, in an app that handles ACTION_VIEW for images.
     */
    @Click(R.id.christmas_photo)
    public void viewPhotoViewFull() {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
        startActivity(intent);//chama um visualizador de imagens
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Nothing is saved for a null or empty path, so onRestoreInstanceState leaves the view
        // alone.
        if (savedInstanceState != null && imagePath != null && !imagePath.isEmpty())
            savedInstanceState.putString(IMAGE_PATH, imagePath);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * After recreation the injected extra again names the original capture; after a successful
     * move that file is gone, so init's loadImage does nothing and this restores the copy's path
     * and shows it without stamping it twice.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);

        // Restore state members from saved instance
        if (savedInstanceState != null && savedInstanceState.containsKey(IMAGE_PATH)) {

            imagePath = savedInstanceState.getString(IMAGE_PATH);
            Bitmap img = BitmapFactory.decodeFile(imagePath);

            christmasPhoto.setImageBitmap(img);

        }
    }

}
