package co.braviria.sdk.common;

/**
 * Base class for the checked exceptions raised while talking to the server: NoNetworkException,
 * TransportException, ServerApiException and InvalidCodeException.
 */
public class NetworkException extends VMobException
{
	private static final long serialVersionUID = -6201795419630853147L;

	public NetworkException()
	{
		super();
	}

	public NetworkException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public NetworkException(String detailMessage)
	{
		super(detailMessage);
	}

	public NetworkException(Throwable throwable)
	{
		super(throwable);
	}
}
