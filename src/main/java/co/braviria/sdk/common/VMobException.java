/*
 * Checked base exception: because it extends Exception, callers must catch or declare it, and the
 * onFailure callback of VMobHandler receives it.
 */
package co.braviria.sdk.common;

/**
 * Base class for all checked VMob exceptions.
 */
public class VMobException extends Exception
{
	private static final long serialVersionUID = 5440000058571900809L;

	public VMobException()
	{
		super();
	}

	public VMobException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public VMobException(String detailMessage)
	{
		super(detailMessage);
	}

	public VMobException(Throwable throwable)
	{
		super(throwable);
	}
}
