/*
 * Kinds of server error that a ServerApiException carries and returns through getError.
 */
package co.braviria.sdk.common;

public enum ServerError
{
	Undefined, BadRequest, Unauthorized, Forbidden, Conflict, InternalError, TooManyRequest;
}
