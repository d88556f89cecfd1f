package co.braviria.sdk.common;

/**
 * This exception is thrown if an exception occurs while connecting with the server.
 *
 */

public class TransportException extends NetworkException
{
	private static final long serialVersionUID = 4668928564490924668L;

	/**
	 * Subtype of NetworkException, so it shares that catch path with NoNetworkException and
	 * ServerApiException.
	 */
	public TransportException()
	{
		super();
	}

	public TransportException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public TransportException(String detailMessage)
	{
		super(detailMessage);
	}

	public TransportException(Throwable throwable)
	{
		super(throwable);
	}
}
