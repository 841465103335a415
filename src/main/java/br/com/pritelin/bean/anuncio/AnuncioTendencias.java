/*
 * Persistable record holding sixteen String values, one for each TipoConteudo case listed in
 * obterAnuncio, each filled from a snake_case JSON key mapped by SerializedName. The setters and
 * getters are plain field access. obterAnuncio is the only method with logic: it picks the field
 * that matches a given TipoConteudo through a switch and returns null when no case matches or the
 * field was never set.
 */
package br.com.pritelin.bean.anuncio;

import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.toolbox.DatabaseRecord;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnuncioTendencias extends DatabaseRecord<AnuncioTendencias> implements Serializable {

    /**
     * The SerializedName value, not the Java field name, must match the JSON key, so a field can
     * be renamed without affecting parsing, while changing this string stops the key from being
     * read.
     */
    @SerializedName("personal_shopper")
    private String personalShopper;

    @SerializedName("tendencias_beleza")
    private String tendenciasBeleza;

    @SerializedName("tendencias_cinema")
    private String tendenciasCinema;

    @SerializedName("tendencias_feminino")
    private String tendenciasFeminino;

    /**
     * Key and field differ only in form: tendencias_pritelin_entrevista fills
     * tendenciasPritelinEntrevista, which TENDENCIAS_PRITELIN_ENTREVISTA returns in obterAnuncio.
     */
    @SerializedName("tendencias_pritelin_entrevista")
    private String tendenciasPritelinEntrevista;

    @SerializedName("tendencias_jovem")
    private String tendenciasJovem;

    @SerializedName("tendencias_kids")
    private String tendenciasKids;

    @SerializedName("tendencias_lifestyle")
    private String tendenciasLifestyle;

    @SerializedName("tendencias_masculino")
    private String tendenciasMasculino;

    @SerializedName("tendencias_moda")
    private String tendenciasModa;

    @SerializedName("tendencias_mulher")
    private String tendenciasMulher;

    @SerializedName("tendencias_tech")
    private String tendenciasTech;

    @SerializedName("tendencias_viagens")
    private String tendenciasViagens;

    /**
     * tendenciasVitrine and tendenciasVitrineKids are separate keys and separate switch cases;
     * Gson matches keys exactly, so the shorter key never fills the longer field.
     */
    @SerializedName("tendencias_vitrine")
    private String tendenciasVitrine;

    @SerializedName("tendencias_vitrine_kids")
    private String tendenciasVitrineKids;

    @SerializedName("tendencias_yes_wedding")
    private String tendenciasYesWedding;

    /**
     * The setters only assign; none of them checks or trims the value, so an empty string is
     * stored and later returned by obterAnuncio as it is.
     */
    public void setPersonalShopper(String personalShopper) {
        this.personalShopper = personalShopper;
    }

    public void setTendenciasBeleza(String tendenciasBeleza) {
        this.tendenciasBeleza = tendenciasBeleza;
    }

    public void setTendenciasCinema(String tendenciasCinema) {
        this.tendenciasCinema = tendenciasCinema;
    }

    public void setTendenciasFeminino(String tendenciasFeminino) {
        this.tendenciasFeminino = tendenciasFeminino;
    }

    public void setTendenciasPritelinEntrevista(String tendenciasPritelinEntrevista) {
        this.tendenciasPritelinEntrevista = tendenciasPritelinEntrevista;
    }

    public void setTendenciasJovem(String tendenciasJovem) {
        this.tendenciasJovem = tendenciasJovem;
    }

    public void setTendenciasKids(String tendenciasKids) {
        this.tendenciasKids = tendenciasKids;
    }

    public void setTendenciasLifestyle(String tendenciasLifestyle) {
        this.tendenciasLifestyle = tendenciasLifestyle;
    }

    public void setTendenciasMasculino(String tendenciasMasculino) {
        this.tendenciasMasculino = tendenciasMasculino;
    }

    public void setTendenciasModa(String tendenciasModa) {
        this.tendenciasModa = tendenciasModa;
    }

    public void setTendenciasMulher(String tendenciasMulher) {
        this.tendenciasMulher = tendenciasMulher;
    }

    public void setTendenciasTech(String tendenciasTech) {
        this.tendenciasTech = tendenciasTech;
    }

    public void setTendenciasViagens(String tendenciasViagens) {
        this.tendenciasViagens = tendenciasViagens;
    }

    public void setTendenciasVitrine(String tendenciasVitrine) {
        this.tendenciasVitrine = tendenciasVitrine;
    }

    public void setTendenciasVitrineKids(String tendenciasVitrineKids) {
        this.tendenciasVitrineKids = tendenciasVitrineKids;
    }

    public void setTendenciasYesWedding(String tendenciasYesWedding) {
        this.tendenciasYesWedding = tendenciasYesWedding;
    }

    /**
     * The getters return the raw stored value; obterAnuncio reads the same fields directly rather
     * than through these getters.
     */
    public String getPersonalShopper() {
        return personalShopper;
    }

    public String getTendenciasBeleza() {
        return tendenciasBeleza;
    }

    public String getTendenciasCinema() {
        return tendenciasCinema;
    }

    public String getTendenciasFeminino() {
        return tendenciasFeminino;
    }

    public String getTendenciasPritelinEntrevista() {
        return tendenciasPritelinEntrevista;
    }

    public String getTendenciasJovem() {
        return tendenciasJovem;
    }

    public String getTendenciasKids() {
        return tendenciasKids;
    }

    public String getTendenciasLifestyle() {
        return tendenciasLifestyle;
    }

    public String getTendenciasMasculino() {
        return tendenciasMasculino;
    }

    public String getTendenciasModa() {
        return tendenciasModa;
    }

    public String getTendenciasMulher() {
        return tendenciasMulher;
    }

    public String getTendenciasTech() {
        return tendenciasTech;
    }

    public String getTendenciasViagens() {
        return tendenciasViagens;
    }

    public String getTendenciasVitrine() {
        return tendenciasVitrine;
    }

    public String getTendenciasVitrineKids() {
        return tendenciasVitrineKids;
    }

    public String getTendenciasYesWedding() {
        return tendenciasYesWedding;
    }

    /**
     * Returns the String field paired with tipoConteudo; for example, TENDENCIAS_MODA yields
     * tendenciasModa. The lookup is a fixed switch, so a new content type needs both a field here
     * and a case below.
     */
    public String obterAnuncio(TipoConteudo tipoConteudo) {
        // Starts as null, so a TipoConteudo constant with no case below, or a field never filled
        // from JSON, comes back as null.
        String mAnuncio = null;

        // A switch on a null enum throws NullPointerException, so tipoConteudo must not be null.
        switch (tipoConteudo) {
            // Each case assigns and then breaks; removing a break would fall through and overwrite
            // the value with the next field.
            case PERSONAL_SHOPPER: mAnuncio = personalShopper;
                break;
            case TENDENCIAS_BELEZA: mAnuncio = tendenciasBeleza;
                break;
            case TENDENCIAS_CINEMA: mAnuncio = tendenciasCinema;
                break;
            case TENDENCIAS_FEMININO: mAnuncio = tendenciasFeminino;
                break;
            case TENDENCIAS_PRITELIN_ENTREVISTA: mAnuncio = tendenciasPritelinEntrevista;
                break;
            case TENDENCIAS_JOVEM: mAnuncio = tendenciasJovem;
                break;
            case TENDENCIAS_KIDS: mAnuncio = tendenciasKids;
                break;
            case TENDENCIAS_LIFESTYLE: mAnuncio = tendenciasLifestyle;
                break;
            case TENDENCIAS_MASCULINO: mAnuncio = tendenciasMasculino;
                break;
            case TENDENCIAS_MODA: mAnuncio = tendenciasModa;
                break;
            case TENDENCIAS_MULHER: mAnuncio = tendenciasMulher;
                break;
            case TENDENCIAS_TECH: mAnuncio = tendenciasTech;
                break;
            case TENDENCIAS_VIAGENS: mAnuncio = tendenciasViagens;
                break;
            case TENDENCIAS_VITRINE: mAnuncio = tendenciasVitrine;
                break;
            case TENDENCIAS_VITRINE_KIDS: mAnuncio = tendenciasVitrineKids;
                break;
            case TENDENCIAS_YES_WEDDING: mAnuncio = tendenciasYesWedding;
                break;
        }

        return mAnuncio;
    }
}
