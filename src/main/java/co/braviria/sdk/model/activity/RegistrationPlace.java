/*
 * Where a registration happened; the name becomes the registration activity's action code.
 */
package co.braviria.sdk.model.activity;

public enum RegistrationPlace
{
	Mobile, Website;

	public String toString()
	{
		return name();
	}
}
