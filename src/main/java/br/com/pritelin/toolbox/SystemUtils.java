package br.com.pritelin.toolbox;

import android.content.Context;

import java.io.File;

/**
 * Wipes what the app stored on the device.
 */
public class SystemUtils {

    /**
     * Deletes everything in the app's data folder (databases, preferences, caches, files) except
     * the native libraries; true when all of it was deleted.
     */
    public static boolean deleteData(Context context) {
        File pastaApp = context.getCacheDir().getParentFile();
        boolean apagado = true;
        String[] nomes = pastaApp != null ? pastaApp.list() : null;
        if (nomes != null) {
            for (String nome : nomes) {
                if (!"lib".equals(nome)) {
                    apagado &= apagar(new File(pastaApp, nome));
                }
            }
        }
        return apagado;
    }

    private static boolean apagar(File arquivo) {
        boolean apagado = true;
        File[] filhos = arquivo.listFiles();
        if (filhos != null) {
            for (File filho : filhos) {
                apagado &= apagar(filho);
            }
        }
        return arquivo.delete() && apagado;
    }
}
