package com.ixvalio.androidcommon.helpers;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores Java-serialized objects in app-private files named by the key, so the key must be a plain
 * file name.
 */
public class CacheManagerHelper {

    /**
     * Método responsável por verificar a existencia do objeto em cache
     * @param ctx Contexto
     * @param key Chave
     * @return boolean true/false
     */
    public static boolean objectExists(Context ctx, String key) {
        boolean returnResult;

        try {
            // The opened stream is closed at once; the call only probes whether the file can be opened.
            ctx.openFileInput(key).close();
            returnResult = true;
        } catch (FileNotFoundException e) {
            returnResult = false;
        } catch (Exception e) {
            // Any other failure, such as an invalid key, is also reported as "not cached" rather
            // than thrown.
            returnResult = false;
        }

        return returnResult;
    }

    /**
     * Método para gravar objeto genérico em arquivo
     * @param ctx Contexto
     * @param key Chave
     * @param object Objeto
     * @throws IOException
     */
    public static void writeObject(Context ctx, String key, Object object) throws IOException {

        // MODE_PRIVATE overwrites an existing file with the same key, so a write replaces the
        // previous object.
        FileOutputStream fos = ctx.openFileOutput(key, Context.MODE_PRIVATE);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            // The object and everything it references must be Serializable, or
            // NotSerializableException is thrown here.
            oos.writeObject(object);

            oos.close();
        } finally {
            fos.close();
        }
    }

    /**
     * Método para pegar o objeto
     * @param ctx Contexto
     * @param key Chave
     * @return Objeto
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object readObject(Context ctx, String key) throws IOException, ClassNotFoundException {
        FileInputStream fis = ctx.openFileInput(key);
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);

            // The caller must cast the result; a class change since writing surfaces as
            // ClassNotFoundException or InvalidClassException.
            return ois.readObject();
        } finally {
            fis.close();
        }

    }
}
