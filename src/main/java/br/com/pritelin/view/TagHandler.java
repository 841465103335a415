package br.com.pritelin.view;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Handles the tags Html.fromHtml leaves out: list items become bullet lines, strike/s/del strike
 * the text through.
 */
public class TagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if ("li".equalsIgnoreCase(tag)) {
            if (opening) {
                novaLinha(output);
                output.append("• ");
            }
        } else if ("ul".equalsIgnoreCase(tag) || "ol".equalsIgnoreCase(tag)) {
            novaLinha(output);
        } else if ("strike".equalsIgnoreCase(tag) || "s".equalsIgnoreCase(tag) || "del".equalsIgnoreCase(tag)) {
            if (opening) {
                // Zero-length marker, stretched to the closing tag below
                output.setSpan(new StrikethroughSpan(), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
            } else {
                StrikethroughSpan[] marcas = output.getSpans(0, output.length(), StrikethroughSpan.class);
                for (int i = marcas.length - 1; i >= 0; i--) {
                    if (output.getSpanFlags(marcas[i]) == Spannable.SPAN_MARK_MARK) {
                        int inicio = output.getSpanStart(marcas[i]);
                        output.removeSpan(marcas[i]);
                        if (inicio != output.length()) {
                            output.setSpan(new StrikethroughSpan(), inicio, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        break;
                    }
                }
            }
        }
    }

    private void novaLinha(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append("\n");
        }
    }
}
