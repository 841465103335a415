/*
 * Persistable record whose JSON keys abertura, doubleClick and splash map onto differently named
 * fields. Its two ItemAnuncio lists are excluded from its own table and loaded lazily from related
 * records when first read.
 */
package br.com.pritelin.bean.anuncio;

import br.com.pritelin.toolbox.DatabaseRecord;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class AnuncioShopping extends DatabaseRecord<AnuncioShopping> implements Serializable {
    @SerializedName("abertura")
    @Ignore
    private List<ItemAnuncio> aberturas;

    @SerializedName("doubleClick")
    private boolean doubleClicks;

    private String footer;

    @SerializedName("splash")
    @Ignore
    private List<ItemAnuncio> splashs;

    public void setAberturas(List<ItemAnuncio> aberturas) {
        this.aberturas = aberturas;
    }

    public void setDoubleClicks(boolean doubleClicks) {
        this.doubleClicks = doubleClicks;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setSplashs(List<ItemAnuncio> splashs) {
        this.splashs = splashs;
    }

    public String getFooter() {
        return footer;
    }

    public boolean isDoubleClicks() {
        return doubleClicks;
    }

    public List<ItemAnuncio> getAberturas() {
        // Loads only once and only for a saved record: with id null the field is returned as set,
        // which can be null, and a non-null list is never re-queried.
        if (aberturas == null && id != null) {
            aberturas = obterRelacionados(ItemAnuncio.class, "aberturas", id, getClass());
        }
        return aberturas;
    }

    public List<ItemAnuncio> getSplashs() {
        // Same lazy load as getAberturas, keyed by "splashs".
        if (splashs == null && id != null) {
            splashs = obterRelacionados(ItemAnuncio.class, "splashs", id, getClass());
        }
        return splashs;
    }
}
