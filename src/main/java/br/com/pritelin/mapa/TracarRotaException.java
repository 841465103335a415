/*
 * Checked exception for failures while tracing a route, with the four standard constructors
 * passing message and cause to Exception.
 */
package br.com.pritelin.mapa;

public class TracarRotaException extends Exception {
    public TracarRotaException() {
    }

    public TracarRotaException(String s) {
        super(s);
    }

    public TracarRotaException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public TracarRotaException(Throwable throwable) {
        super(throwable);
    }
}
