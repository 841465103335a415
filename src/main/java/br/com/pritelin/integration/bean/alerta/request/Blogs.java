/*
 * Request-side blog selection that holds each category flag as a string rather than a boolean.
 */
package br.com.pritelin.integration.bean.alerta.request;

public class Blogs {

    String beleza;
    String cinema;
    String moda;
    String vitrineKids;
    String tips;
    String lifeStyle;
    String mulher;
    String viagens;
    String tech;
    String entrevista;
    String vitrine;
    String yesWedding;

    /**
     * Only five categories come from the caller, and the kids argument fills vitrineKids. The
     * other seven are fixed to "0". Because tips comes before kids, callers must keep that
     * argument order.
     */
    public Blogs(String beleza, String cinema, String moda, String tips, String kids) {

        this.beleza = beleza;
        this.cinema = cinema;
        this.moda = moda;
        this.vitrineKids = kids;
        this.tips = tips;
        this.lifeStyle = "0";
        this.mulher = "0";
        this.viagens= "0";
        this.tech= "0";
        this.entrevista= "0";
        this.vitrine= "0";
        this.yesWedding= "0";

    }
}
