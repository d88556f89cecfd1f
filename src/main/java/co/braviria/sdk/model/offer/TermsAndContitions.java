/*
 * Pairs an offer id with its terms text, exposed through getters only.
 */
package co.braviria.sdk.model.offer;

public class TermsAndContitions {
	private int offerId;
	private String content;
	
	public int getOfferId() {
		return offerId;
	}
	public String getContent() {
		return content;
	}
}
