package com.ixvalio.antecipadosdk.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Images of the SDK (invoice photos, the profile photo, the image cache) live in one folder of the
 * external storage; the app keeps only their file names.
 */
public class BitmapHelper {

    private static final String FOLDER = "antecipado";
    /** Below this many free bytes no more images are downloaded. */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    public static File getExternalStorage() {
        File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
        folder.mkdirs();
        return folder;
    }

    public static File getFullPath(String filename) {
        return new File(getExternalStorage(), filename);
    }

    /**
     * Saves as JPEG under name + ".jpg", replacing a file of the same name; a quality below 0
     * means 100. Returns null when the file cannot be written.
     */
    public static File save(Bitmap bitmap, String name, int quality) {
        File file = getFullPath(name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality < 0 ? 100 : quality, out) ? file : null;
        } catch (IOException e) {
            ANLog.createLog(ANLog.LogType.ERROR, "BitmapHelper", "save()", e);
            return null;
        }
    }

    /**
     * Saves encoded image bytes (PNG or JPEG) under a new unique name.
     */
    public static File save(byte[] image) {
        boolean png = image.length > 1 && (image[0] & 0xff) == 0x89 && image[1] == 'P';
        File file = getFullPath(UUID.randomUUID() + (png ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(image);
            return file;
        } catch (IOException e) {
            ANLog.createLog(ANLog.LogType.ERROR, "BitmapHelper", "save()", e);
            return null;
        }
    }

    /**
     * Null when there is no such file or it is not an image.
     */
    public static Bitmap openImageBitmap(String filename) {
        return openImageBitmap(filename, 0);
    }

    /**
     * Decodes at a power-of-two reduction so that neither side exceeds maxSide (0 = full size).
     */
    public static Bitmap openImageBitmap(String filename, int maxSide) {
        if (filename == null || !getFullPath(filename).isFile()) {
            return null;
        }
        String path = getFullPath(filename).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSide > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
                options.inSampleSize *= 2;
            }
        }
        return BitmapFactory.decodeFile(path, options);
    }

    public static void deleteFile(String filename) {
        if (filename != null) {
            getFullPath(filename).delete();
        }
    }

    public static boolean storageHasFreeSpace() {
        return getExternalStorage().getUsableSpace() >= MIN_FREE_SPACE;
    }
}
