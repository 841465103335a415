package br.com.pritelin.ui;

import android.content.Context;

import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.integration.bean.conteudo.ImagemBase64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public abstract class WebviewActivity extends ToolbarActivity {

    // Replaces each #IMG_<n># marker with the matching base64 image as a data URI
    protected String processarImagensHtml(Conteudo conteudo, String html) {
        // Each pass swaps out the first marker, so the loop ends once no "#IMG_<n>#" is left; a
        // "#IMG_" not followed by digits and "#" is left as it is.
        Matcher marcador;
        while ((marcador = Pattern.compile("#IMG_\\d+#").matcher(html)).find()) {
            String tag;
            int inicioTag = marcador.start();
            // The match covers the whole marker, so the closing "#" is its last character; for
            // "#IMG_12#" the tag is "#IMG_12#".
            int finalTag = marcador.end() - 1;
            tag = html.substring(inicioTag, finalTag + 1);
            // An image with no match comes back as an empty string, leaving a data URI with an
            // empty payload.
            html = html.replaceFirst("(#IMG_)(\\d+)(#)", "data:image/png;base64," + obterImagem(conteudo, tag));
        }

        return html;
    }

    /**
     * Returns the base64 text of the first image whose name equals the full tag, hashes included,
     * or "" when none matches.
     */
    protected String obterImagem(Conteudo conteudo, final String nome) {
        ImagemBase64 img = CollectionUtils.find(conteudo.getImgsHtml(), new Predicate<ImagemBase64>() {
            @Override
            public boolean evaluate(ImagemBase64 img) {
                return nome.equals(img.getNome());
            }
        });

        return img != null ? img.getImg64() : "";
    }

    /**
     * Lines are joined with no separator, so line breaks in the asset are dropped; any read
     * failure gives back whatever was read so far, or "".
     */
    public static String readFromfile(String fileName, Context context) {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {
            fIn = context.getResources().getAssets()
                    .open(fileName, Context.MODE_WORLD_READABLE);
            isr = new InputStreamReader(fIn);
            input = new BufferedReader(isr);
            String line = "";
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (fIn != null) {
                    fIn.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        return returnString.toString();
    }
}
