package br.com.pritelin.host;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host glue: on a device DexFile lists the classes of the app's APK, which Sugar ORM reads to
 * find its tables. Under Robolectric the app's classes are the class folders on the class path.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> nomes = new ArrayList<>();
        for (String entrada : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path raiz = new File(entrada).toPath();
            if (!Files.isDirectory(raiz)) {
                continue;
            }
            try (Stream<Path> arquivos = Files.walk(raiz)) {
                arquivos.map(p -> raiz.relativize(p).toString())
                        .filter(n -> n.endsWith(".class"))
                        .forEach(n -> nomes.add(n.substring(0, n.length() - 6).replace(File.separatorChar, '.')));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return Collections.enumeration(nomes);
    }
}
