/*
 * Share channels whose short codes, such as FB, become the share activity's action code.
 */
package co.braviria.sdk.model.activity;

public enum OfferShareType
{
	Facebook("FB"), Twitter("T"), Email("E");

	final String mCode;

	OfferShareType(String code)
	{
		mCode = code;
	}

	public String toString()
	{
		return mCode;
	}
}
