/*
 * Records which of eleven blog topics are switched on, one public boolean each, as a
 * DatabaseRecord that alertTendencia holds. Values can be set field by field, through the
 * eleven-argument constructor or through the nested builder; every flag not set stays false.
 * Because all flags are booleans, argument order is the only thing tying each value to its field,
 * so the constructor and build must agree on it.
 */
package br.com.pritelin.bean.configAlerta;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;

public class blogs extends DatabaseRecord<blogs> implements Serializable {
    /**
     * The fields are public as well as having setters and is accessors, so callers can write them
     * directly; both paths change the same value.
     */
    public boolean moda;

    public boolean lifeStyle;
    public boolean vitrine;
    public boolean mulher;
    public boolean vitrineKids;
    public boolean cinema;
    public boolean viagens;
    public boolean tech;
    public boolean beleza;
    public boolean entrevista;
    public boolean yesWedding;

    public void setBeleza(boolean beleza) {
        this.beleza = beleza;
    }

    public void setCinema(boolean cinema) {
        this.cinema = cinema;
    }

    public void setEntrevista(boolean entrevista) {
        this.entrevista = entrevista;
    }

    public void setLifeStyle(boolean lifeStyle) {
        this.lifeStyle = lifeStyle;
    }

    public void setModa(boolean moda) {
        this.moda = moda;
    }

    public void setMulher(boolean mulher) {
        this.mulher = mulher;
    }

    public void setTech(boolean tech) {
        this.tech = tech;
    }

    public void setViagens(boolean viagens) {
        this.viagens = viagens;
    }

    public void setVitrine(boolean vitrine) {
        this.vitrine = vitrine;
    }

    public void setVitrineKids(boolean vitrineKids) {
        this.vitrineKids = vitrineKids;
    }

    public void setYesWedding(boolean yesWedding) {
        this.yesWedding = yesWedding;
    }

    /**
     * Leaves all eleven flags false.
     */
    public blogs() {}

    /**
     * Takes the flags in field declaration order, moda first and yesWedding last. Swapping two
     * arguments still compiles, so callers must match this order exactly.
     */
    public blogs(boolean moda, boolean lifeStyle, boolean vitrine, boolean mulher, boolean vitrineKids, boolean cinema, boolean viagens, boolean tech, boolean beleza, boolean entrevista, boolean yesWedding) {
        this.moda = moda;
        this.lifeStyle = lifeStyle;
        this.vitrine = vitrine;
        this.mulher = mulher;
        this.vitrineKids = vitrineKids;
        this.cinema = cinema;
        this.viagens = viagens;
        this.tech = tech;
        this.beleza = beleza;
        this.entrevista = entrevista;
        this.yesWedding = yesWedding;
    }

    public boolean isModa() {
        return moda;
    }

    public boolean isLifeStyle() {
        return lifeStyle;
    }

    public boolean isVitrine() {
        return vitrine;
    }

    public boolean isMulher() {
        return mulher;
    }

    public boolean isVitrineKids() {
        return vitrineKids;
    }

    public boolean isCinema() {
        return cinema;
    }

    public boolean isViagens() {
        return viagens;
    }

    public boolean isTech() {
        return tech;
    }

    public boolean isBeleza() {
        return beleza;
    }

    public boolean isEntrevista() {
        return entrevista;
    }

    public boolean isYesWedding() {
        return yesWedding;
    }

    /**
     * Each call returns a new builder, so settings made on one builder never carry over into
     * another.
     */
    public static blogsBuilder builder() {
        return new blogsBuilder();
    }

    /**
     * Collects flags before creating a blogs. For example, builder().moda(true).tech(true).build()
     * gives moda and tech true and the other nine false.
     */
    public static class blogsBuilder {
        /**
         * Declared alphabetically, unlike the blogs fields. The order only matters in build and
         * toString, and both of them list the values in the blogs constructor order.
         */
        private boolean beleza;
        private boolean cinema;
        private boolean entrevista;
        private boolean lifeStyle;
        private boolean moda;
        private boolean mulher;
        private boolean tech;
        private boolean viagens;
        private boolean vitrine;
        private boolean vitrineKids;
        private boolean yesWedding;

        /**
         * Package-private, so code outside this package must start from blogs.builder().
         */
        blogsBuilder() {
        }

        public blogsBuilder beleza(boolean beleza) {
            this.beleza = beleza;
            return this;
        }

        public blogsBuilder cinema(boolean cinema) {
            this.cinema = cinema;
            return this;
        }

        public blogsBuilder entrevista(boolean entrevista) {
            this.entrevista = entrevista;
            return this;
        }

        public blogsBuilder lifeStyle(boolean lifeStyle) {
            this.lifeStyle = lifeStyle;
            return this;
        }

        public blogsBuilder moda(boolean moda) {
            this.moda = moda;
            return this;
        }

        public blogsBuilder mulher(boolean mulher) {
            this.mulher = mulher;
            return this;
        }

        public blogsBuilder tech(boolean tech) {
            this.tech = tech;
            return this;
        }

        /**
         * Lists the pending values in constructor order for debugging; it does not create a blogs.
         */
        public String toString() {
            return "blogs.blogsBuilder(moda=" + this.moda + ", lifeStyle=" + this.lifeStyle + ", vitrine=" + this.vitrine + ", mulher=" + this.mulher + ", vitrineKids=" + this.vitrineKids + ", cinema=" + this.cinema + ", viagens=" + this.viagens + ", tech=" + this.tech + ", beleza=" + this.beleza + ", entrevista=" + this.entrevista + ", yesWedding=" + this.yesWedding + ")";
        }

        public blogsBuilder viagens(boolean viagens) {
            this.viagens = viagens;
            return this;
        }

        public blogsBuilder vitrine(boolean vitrine) {
            this.vitrine = vitrine;
            return this;
        }

        public blogsBuilder vitrineKids(boolean vitrineKids) {
            this.vitrineKids = vitrineKids;
            return this;
        }

        public blogsBuilder yesWedding(boolean yesWedding) {
            this.yesWedding = yesWedding;
            return this;
        }

        /**
         * Passes the eleven values positionally, in the constructor's order. Calling build again
         * yields a new, independent blogs with the builder's current values.
         */
        public blogs build() {
            return new blogs(this.moda, this.lifeStyle, this.vitrine, this.mulher, this.vitrineKids, this.cinema, this.viagens, this.tech, this.beleza, this.entrevista, this.yesWedding);
        }
    }
}
