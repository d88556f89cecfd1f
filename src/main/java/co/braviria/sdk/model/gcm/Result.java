/*
 * Carries a registration outcome from the background step to the callback, with either regId or
 * exception set.
 */
package co.braviria.sdk.model.gcm;

import co.braviria.sdk.common.GCMException;

class Result {
	GCMException exception;
	String regId;
}
