/*
 * Holds which app menu features are switched on, as one boolean per simple feature plus three
 * nested records for features that carry their own data. Callers fill an instance through the
 * setters and read it back through the is/get accessors, and no method checks or combines values
 * across fields. Evento carries an image, name, URL and active flag, while AdoraMobile and
 * OndeParei each derive a single show-or-hide answer from their own sub-flags through deveExibir.
 * Every type extends DatabaseRecord with itself as the type argument and implements Serializable.
 */
package br.com.pritelin.bean.menu;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;

/**
 * Booleans default to false and the three object fields to null, so a freshly built Menu reports
 * every feature off until setters run.
 */
public class Menu extends DatabaseRecord<Menu> implements Serializable {

    private boolean adora;
    /**
     * Null until setAdoraMobile is called, and getAdoraMobile returns it as is, so calling
     * deveExibir on the result without a null check throws.
     */
    private AdoraMobile adoraMobile;
    private boolean agenda;
    private boolean alimentacao;
    private boolean cinema;
    /**
     * Same null default as adoraMobile; the event details live in the nested Evento rather than in
     * a flag here.
     */
    private Evento evento;
    private boolean favoritos;
    private boolean furaFila;
    private boolean guiaEstilo;
    /**
     * Also null by default; its three sub-flags decide visibility through OndeParei.deveExibir.
     */
    private OndeParei ondeParei;
    private boolean lojas;
    private boolean pgtoEstac;
    private boolean personal;
    private boolean reservaRestaurante;
    private boolean servicos;
    private boolean sobre;
    private boolean teatro;
    private boolean tendencias;
    private boolean views;
    private boolean wifi;

    public void setAdora(boolean adora) {
        this.adora = adora;
    }

    public void setAdoraMobile(AdoraMobile adoraMobile) {
        this.adoraMobile = adoraMobile;
    }

    public void setAgenda(boolean agenda) {
        this.agenda = agenda;
    }

    public void setAlimentacao(boolean alimentacao) {
        this.alimentacao = alimentacao;
    }

    public void setCinema(boolean cinema) {
        this.cinema = cinema;
    }

    public void setEvento(Evento evento) {
        this.evento = evento;
    }

    public void setFavoritos(boolean favoritos) {
        this.favoritos = favoritos;
    }

    public void setFuraFila(boolean furaFila) {
        this.furaFila = furaFila;
    }

    public void setGuiaEstilo(boolean guiaEstilo) {
        this.guiaEstilo = guiaEstilo;
    }

    public void setLojas(boolean lojas) {
        this.lojas = lojas;
    }

    public void setOndeParei(OndeParei ondeParei) {
        this.ondeParei = ondeParei;
    }

    public void setPersonal(boolean personal) {
        this.personal = personal;
    }

    public void setPgtoEstac(boolean pgtoEstac) {
        this.pgtoEstac = pgtoEstac;
    }

    public void setReservaRestaurante(boolean reservaRestaurante) {
        this.reservaRestaurante = reservaRestaurante;
    }

    public void setServicos(boolean servicos) {
        this.servicos = servicos;
    }

    public void setSobre(boolean sobre) {
        this.sobre = sobre;
    }

    public void setTeatro(boolean teatro) {
        this.teatro = teatro;
    }

    public void setTendencias(boolean tendencias) {
        this.tendencias = tendencias;
    }

    public void setViews(boolean views) {
        this.views = views;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isAgenda() {
        return agenda;
    }

    public boolean isAlimentacao() {
        return alimentacao;
    }

    public boolean isCinema() {
        return cinema;
    }

    public boolean isFavoritos() {
        return favoritos;
    }

    public boolean isGuiaEstilo() {
        return guiaEstilo;
    }

    public boolean isLojas() {
        return lojas;
    }

    public OndeParei getOndeParei() {
        return ondeParei;
    }

    public boolean isPersonal() {
        return personal;
    }

    public boolean isServicos() {
        return servicos;
    }

    public boolean isSobre() {
        return sobre;
    }

    public boolean isTendencias() {
        return tendencias;
    }

    public boolean isViews() {
        return views;
    }

    public boolean isWifi() {
        return wifi;
    }

    public boolean isPgtoEstac() {
        return pgtoEstac;
    }

    public boolean isReservaRestaurante() {
        return reservaRestaurante;
    }

    public Evento getEvento() {
        return evento;
    }

    public boolean isFuraFila() {
        return furaFila;
    }

    public boolean isAdora() {
        return adora;
    }

    public boolean isTeatro() {
        return teatro;
    }

    public AdoraMobile getAdoraMobile() {
        return adoraMobile;
    }

    /**
     * Nested record for an event entry: ativo is a flag of its own, separate from the image, name
     * and URL strings, which no method here checks for null or emptiness.
     */
    public static class Evento extends DatabaseRecord<Evento> implements Serializable {
        /**
         * Fields have package access, so code in this package can read them without the getters.
         */
        String img;
        boolean ativo;
        String nome;
        String url;

        public void setAtivo(boolean ativo) {
            this.ativo = ativo;
        }
        
        public void setImg(String img) {
            this.img = img;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getNome() {
            return nome;
        }

        public String getUrl() {
            return url;
        }

        public boolean isAtivo() {
            return ativo;
        }

        public String getImg() {
            return img;
        }
    }

    /**
     * Nested record with three flags for the mobile feature; only categoria and loja feed
     * deveExibir.
     */
    public static class AdoraMobile extends DatabaseRecord<AdoraMobile> implements Serializable {
        boolean ativo;
        boolean categoria;
        boolean loja;

        public void setAtivo(boolean ativo) {
            this.ativo = ativo;
        }

        public void setCategoria(boolean categoria) {
            this.categoria = categoria;
        }

        public void setLoja(boolean loja) {
            this.loja = loja;
        }

        public boolean isAtivo() {
            return ativo;
        }

        public boolean isCategoria() {
            return categoria;
        }

        public boolean isLoja() {
            return loja;
        }

        /**
         * Returns true when either sub-option is on and ignores ativo: categoria=false, loja=true
         * gives true even with ativo=false, and both false gives false.
         */
        public boolean deveExibir() {
            return categoria || loja;
        }
    }

    /**
     * Nested record with one flag for each way of recording a location: photo, manual entry and QR
     * code.
     */
    public static class OndeParei extends DatabaseRecord<OndeParei> implements Serializable {
        boolean foto;
        boolean manual;
        boolean qrCode;

        public void setFoto(boolean foto) {
            this.foto = foto;
        }

        public void setManual(boolean manual) {
            this.manual = manual;
        }

        public void setQrCode(boolean qrCode) {
            this.qrCode = qrCode;
        }

        public boolean isFoto() {
            return foto;
        }

        public boolean isManual() {
            return manual;
        }

        public boolean isQrCode() {
            return qrCode;
        }

        /**
         * True as soon as any one of the three flags is set; for example foto=false, manual=false,
         * qrCode=true gives true, and only all three false gives false.
         */
        public boolean deveExibir() {
            return foto || manual || qrCode;
        }
    }
}
