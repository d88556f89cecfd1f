/*
 * Holds a gifted offer as parsed by GetGiftedOfferRequest: the offer id, several text values, a
 * link URL and an array of recipients. It exposes only getters.
 */
package co.braviria.sdk.model.offer;

/**
 * A gifted offer
 *
 */
public class GiftedOffer {
    private String giftLinkUrl;
    private int offerId;
    private String giftedCopy;
    private Recipient[] recipients;
    private String postMessage;
    private String postTitle;

    public int getOfferId() {
        return offerId;
    }

    public String getGiftedCopy() {
        return giftedCopy;
    }

    /**
     * Returns the array itself, so changes a caller makes to it are seen by this object. Returns
     * null when the JSON has no recipients.
     */
    public Recipient[] getRecipients() {
        return recipients;
    }

    public String getGiftLinkUrl() {
        return giftLinkUrl;
    }

    public String getPostMessage() {
        return postMessage;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public static class Recipient {
        private String externalId;
        private String systemType;

        public String getExternalId() {
            return externalId;
        }

        public String getSystemType() {
            return systemType;
        }
    }
}
