/*
 * Pairs an ativo flag with a blogs record, as a DatabaseRecord that configAlert holds as its
 * alertaTendencia. Instances come from the setters, the two constructors or the nested builder,
 * whose build copies its two fields into a new object.
 */
package br.com.pritelin.bean.configAlerta;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;

public class alertTendencia extends DatabaseRecord<alertTendencia> implements Serializable {
    public boolean ativo;

    public blogs blogs;

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public void setBlogs(br.com.pritelin.bean.configAlerta.blogs blogs) {
        this.blogs = blogs;
    }

    /**
     * Leaves ativo false and blogs null.
     */
    public alertTendencia() {}

    public alertTendencia(boolean ativo, br.com.pritelin.bean.configAlerta.blogs blogs) {
        this.ativo = ativo;
        this.blogs = blogs;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public br.com.pritelin.bean.configAlerta.blogs getBlogs() {
        return blogs;
    }

    public static alertTendenciaBuilder builder() {
        return new alertTendenciaBuilder();
    }

    /**
     * Unset values default to false and null. Each build call returns a new alertTendencia, and
     * all of them share whatever blogs instance was passed in.
     */
    public static class alertTendenciaBuilder {
        private boolean ativo;
        private br.com.pritelin.bean.configAlerta.blogs blogs;

        /**
         * Package-private, so code outside this package starts from alertTendencia.builder().
         */
        alertTendenciaBuilder() {
        }

        public alertTendenciaBuilder ativo(boolean ativo) {
            this.ativo = ativo;
            return this;
        }

        public alertTendenciaBuilder blogs(br.com.pritelin.bean.configAlerta.blogs blogs) {
            this.blogs = blogs;
            return this;
        }

        public String toString() {
            return "alertTendencia.alertTendenciaBuilder(ativo=" + this.ativo + ", blogs=" + this.blogs + ")";
        }

        public alertTendencia build() {
            return new alertTendencia(this.ativo, this.blogs);
        }
    }
}
