package co.braviria.sdk.common;

/**
 * Network exception carrying the ServerError that occurred. The supplied ServerError specifies what kind of error
 * occurred; an optional error description can be attached.
 *
 */
public class ServerApiException extends NetworkException
{
	private static final long serialVersionUID = 8048836386371376941L;

	private String mErrorDescription;

	private final ServerError mError;

	/**
	 * The ServerError is final and may be null if the caller passes null. The description stays
	 * null until setErrorDescription is called.
	 */
	public ServerApiException(ServerError error)
	{
		super();
		this.mError = error;
	}

	public ServerApiException(ServerError error, String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
		this.mError = error;
	}

	public ServerApiException(ServerError error, String detailMessage)
	{
		super(detailMessage);
		this.mError = error;
	}

	public ServerApiException(ServerError error, Throwable throwable)
	{
		super(throwable);
		this.mError = error;
	}

	/**
	 * Returns the error message.
	 */
	@Override
	public String getMessage()
	{
		return super.getMessage();
	}

	public String getErrorDescription()
	{
		return mErrorDescription;
	}

	/**
	 * This is the only mutable state, so the description can be set after the exception has been
	 * built.
	 */
	public void setErrorDescription(String errorDescription)
	{
		this.mErrorDescription = errorDescription;
	}

	public ServerError getError()
	{
		return mError;
	}
}
