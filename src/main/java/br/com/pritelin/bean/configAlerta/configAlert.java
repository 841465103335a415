/*
 * Top level of the alert settings: two boolean flags plus an alertTendencia, which in turn holds a
 * blogs record, all of them DatabaseRecord subclasses. An object can be filled through setters,
 * the three-argument constructor or the nested builder.
 */
package br.com.pritelin.bean.configAlerta;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;

public class configAlert extends DatabaseRecord<configAlert> implements Serializable {

    public boolean alertaEvento;

    public boolean alertaPromocao;

    /**
     * Stays null when no setter, constructor argument or builder call supplies it, so code reading
     * getAlertaTendencia().getBlogs() must allow for that.
     */
    public alertTendencia alertaTendencia;

    public void setAlertaEvento(boolean alertaEvento) {
        this.alertaEvento = alertaEvento;
    }

    public void setAlertaPromocao(boolean alertaPromocao) {
        this.alertaPromocao = alertaPromocao;
    }

    public void setAlertaTendencia(alertTendencia alertaTendencia) {
        this.alertaTendencia = alertaTendencia;
    }

    /**
     * Leaves both flags false and alertaTendencia null.
     */
    public configAlert() {}

    /**
     * Stores the given alertTendencia by reference, so later changes to that object show through
     * this one.
     */
    public configAlert(boolean alertaEvento, boolean alertaPromocao, alertTendencia alertaTendencia) {
        this.alertaEvento = alertaEvento;
        this.alertaPromocao = alertaPromocao;
        this.alertaTendencia = alertaTendencia;
    }

    public boolean isAlertaEvento() {
        return alertaEvento;
    }

    public boolean isAlertaPromocao() {
        return alertaPromocao;
    }

    public alertTendencia getAlertaTendencia() {
        return alertaTendencia;
    }

    public static configAlertBuilder builder() {
        return new configAlertBuilder();
    }

    public static class configAlertBuilder {
        private boolean alertaEvento;
        private boolean alertaPromocao;
        private alertTendencia alertaTendencia;

        /**
         * Package-private; callers outside the package use configAlert.builder().
         */
        configAlertBuilder() {
        }

        public configAlertBuilder alertaEvento(boolean alertaEvento) {
            this.alertaEvento = alertaEvento;
            return this;
        }

        public configAlertBuilder alertaPromocao(boolean alertaPromocao) {
            this.alertaPromocao = alertaPromocao;
            return this;
        }

        public configAlertBuilder alertaTendencia(alertTendencia alertaTendencia) {
            this.alertaTendencia = alertaTendencia;
            return this;
        }

        public String toString() {
            return "configAlert.configAlertBuilder(alertaEvento=" + this.alertaEvento + ", alertaPromocao=" + this.alertaPromocao + ", alertaTendencia=" + this.alertaTendencia + ")";
        }

        /**
         * Each call makes a new configAlert from the builder's current values. Objects built from
         * the same builder share one alertTendencia instance.
         */
        public configAlert build() {
            return new configAlert(this.alertaEvento, this.alertaPromocao, this.alertaTendencia);
        }
    }
}
