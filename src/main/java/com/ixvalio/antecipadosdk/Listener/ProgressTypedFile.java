/*
 * Sends a file into a Retrofit request body in 4096-byte chunks. After each read it reports the
 * running byte count to a ProgressListener, tagged with the document id given at construction. The
 * listener hears about a chunk before that chunk is written to the output. The total size is read
 * from the file again on every report.
 */
package com.ixvalio.antecipadosdk.Listener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

/**
 * TypedFile that reports the upload progress of the file
 */
public class ProgressTypedFile extends TypedFile {
    private final ProgressListener listener;
    private final long idDocument;
    private static final int BUFFER_SIZE = 4096;

    public ProgressTypedFile(String mimeType, File file, long idDocument, ProgressListener listener) {
        super(mimeType, file);
        this.idDocument = idDocument;
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        FileInputStream in = new FileInputStream(super.file());
        try {
            long totalSent = 0L;
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    return;
                }
                totalSent += read;
                listener.transferred(idDocument, totalSent, file().length());
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Implementations receive the constructor's document id, the bytes read so far and the current
     * file length.
     */
    public interface ProgressListener {
        void transferred(long idDocument, long byteTransferred, long totalSize);
    }
}
