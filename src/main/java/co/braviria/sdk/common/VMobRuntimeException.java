/*
 * The unchecked counterpart of VMobException: because it extends RuntimeException, code can throw
 * it without declaring it, and its constructors forward message and cause.
 */
package co.braviria.sdk.common;

/**
 * Base class for all unchecked VMob exceptions.
 *
 */
public class VMobRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 5955583630564503188L;

	public VMobRuntimeException()
	{
		super();
	}

	public VMobRuntimeException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public VMobRuntimeException(String detailMessage)
	{
		super(detailMessage);
	}

	public VMobRuntimeException(Throwable throwable)
	{
		super(throwable);
	}
}
