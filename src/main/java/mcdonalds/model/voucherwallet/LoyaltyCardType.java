/*
 * Named int codes for card types; the coffee card is code 1.
 */
package mcdonalds.model.voucherwallet;

public class LoyaltyCardType {

	public static final int COFFEE_CARD = 1;
}
