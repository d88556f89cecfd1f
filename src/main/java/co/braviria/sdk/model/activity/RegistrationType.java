/*
 * Registration methods; the name becomes the registration activity's first action value.
 */
package co.braviria.sdk.model.activity;

public enum RegistrationType
{
	Email, MobileNumber, Facebook, Twitter,MSISDN;

	public String toString()
	{
		return name();
	}
}
