/*
 * A NetworkException that carries an int code, fixed at construction and read back through
 * getCode; the message is optional.
 */
package co.braviria.sdk.common;

/**
 * Network exception carrying an invalid code.
 */
public class InvalidCodeException extends NetworkException
{
	private static final long serialVersionUID = 6274259189908916177L;

	private final int mCode;

	public InvalidCodeException(int code)
	{
		super();
		mCode = code;
	}

	public InvalidCodeException(String message, int code)
	{
		super(message);
		mCode = code;
	}

	public int getCode()
	{
		return mCode;
	}
}
