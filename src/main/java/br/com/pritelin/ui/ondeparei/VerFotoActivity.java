/*
 * Decodes the photo at the path extra in two passes, size first and then downsampled. It then
 * hands the ImageView to a PhotoViewAttacher turned by the photo's EXIF orientation.
 */
package br.com.pritelin.ui.ondeparei;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.widget.ImageView;

import br.com.pritelin.R;
import br.com.pritelin.ui.ToolbarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the parking photo full screen, with zoom; "excluir" returns RESULT_EXCLUIR so the caller
 * deletes the stored position.
 */
@EActivity(R.layout.activity_ver_foto)
public class VerFotoActivity extends ToolbarActivity {

    public static final int RESULT_EXCLUIR = 100;

    @ViewById
    ImageView foto;

    @Extra
    String path;

    @AfterViews
    void init() {
        initToolbar();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In this bounds-only pass, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        // The outWidth read here sets the sample size. For example, a 4000-pixel-wide photo
        // requests 4000 / 1080 = 3, which the decoder may round down to a power of two. Anything
        // under 2160 pixels wide decodes at full size.
        BitmapFactory.decodeFile(path, options);
        // Same sampling as the thumbnail in OndePareiFragment.
        options.inSampleSize = Math.max(1, options.outWidth / 1080);
        options.inJustDecodeBounds = false;
        foto.setImageBitmap(BitmapFactory.decodeFile(path, options));
        // The bitmap is decoded as stored, so the EXIF turn is applied here through the attacher.
        new PhotoViewAttacher(foto).setRotationTo(graus());
    }

    /** The camera's EXIF orientation, as degrees to turn the photo upright. */
    private float graus() {
        try {
            // A missing orientation tag reads as NORMAL. Flipped and transposed orientations also
            // fall to default and get no rotation.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file whose EXIF cannot be read is shown unrotated.
            return 0;
        }
    }

    @Click
    void excluir() {
        setResult(RESULT_EXCLUIR);
        finish();
    }
}
