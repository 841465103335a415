/*
 * Checked exception that any method throwing it must declare; its four constructors only forward
 * the optional message and cause to Exception, adding no fields.
 */
package br.com.pritelin.integration.exception.grubster;

public class JaNaFilaException extends Exception {

    public JaNaFilaException()
    {
        super();
    }

    public JaNaFilaException(String detailMessage)
    {
        super(detailMessage);
    }

    public JaNaFilaException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    public JaNaFilaException(Throwable throwable)
    {
        super(throwable);
    }

}
