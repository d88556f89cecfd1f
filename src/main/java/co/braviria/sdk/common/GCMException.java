/*
 * A checked VMobException subtype whose four constructors pass the message and cause unchanged to
 * the base class.
 */
package co.braviria.sdk.common;

public class GCMException extends VMobException
{
	private static final long serialVersionUID = -1874106416447912309L;

	public GCMException()
	{
		super();
	}

	public GCMException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public GCMException(String detailMessage)
	{
		super(detailMessage);
	}

	public GCMException(Throwable throwable)
	{
		super(throwable);
	}
}
