/*
 * Checked exception, so callers must catch or declare it; its four constructors pass message and
 * cause straight to Exception.
 */
package br.com.pritelin.integration.exception;

public class LogoffException extends Exception{

	public LogoffException()
	{
		super();
	}

	public LogoffException(String detailMessage)
	{
		super(detailMessage);
	}

	public LogoffException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public LogoffException(Throwable throwable)
	{
		super(throwable);
	}
	
}
