/*
 * Holds one flag per blog, each "1" when on. Only four flags are given directly, and the others
 * follow lifeStyle and moda.
 */
package br.com.pritelin.integration.bean.alerta;

public class Blogs {

	String beleza;

	String viagens;

	String cinema;

	String mulher;

	String tech;

	String lifeStyle;

	String moda;

	String yesWedding;

	String entrevista;

	String vitrine;

	String vitrineKids;

	/**
	 * lifeStyle and moda must be non-null because equals is called on them; any value other than
	 * "1" leaves the related flags null rather than "0".
	 */
	public Blogs(String beleza, String cinema, String lifeStyle, String moda) {
		super();
		this.beleza = beleza;
		this.cinema = cinema;
		this.lifeStyle = lifeStyle;
		// lifestyle turns on its related blogs
		if (lifeStyle.equals("1")) {
			this.mulher = "1";
			this.viagens = "1";
			this.tech = "1";
			this.entrevista = "1";
		}
		this.moda = moda;
		// fashion turns on its related blogs
		if (moda.equals("1")) {
			this.vitrine = "1";
			this.vitrineKids = "1";
			this.yesWedding = "1";
		}
	}

}
