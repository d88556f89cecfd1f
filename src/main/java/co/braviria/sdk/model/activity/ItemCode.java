/*
 * Item kinds whose one-letter codes the activity JSON writes instead of names.
 */
package co.braviria.sdk.model.activity;

public enum ItemCode
{
	Offer("O"), Advertisement("A"),LoyaltyCard("L");

	final String mCode;

	ItemCode(String code)
	{
		mCode = code;
	}
}
