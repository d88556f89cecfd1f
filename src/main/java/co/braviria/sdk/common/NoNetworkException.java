/*
 * A NetworkException subtype with no extra state; its four constructors forward an optional
 * message and cause unchanged.
 */
package co.braviria.sdk.common;

public class NoNetworkException extends NetworkException
{
	private static final long serialVersionUID = -2797287742342685033L;

	public NoNetworkException()
	{
		super();
	}

	public NoNetworkException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public NoNetworkException(String detailMessage)
	{
		super(detailMessage);
	}

	public NoNetworkException(Throwable throwable)
	{
		super(throwable);
	}
}
