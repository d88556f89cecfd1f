/*
 * Login methods whose names become the login activity's action code.
 */
package co.braviria.sdk.model.activity;

public enum LoginType
{
	Email, MobileNumber, Facebook, Twitter,MSISDN;

	public String toString()
	{
		return name();
	}
}
