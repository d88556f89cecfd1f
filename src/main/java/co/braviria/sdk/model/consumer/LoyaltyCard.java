package co.braviria.sdk.model.consumer;

import java.util.List;

/**
 * Loyalty card as listed by the offer API, filled in by Gson, so the field names are the JSON keys.
 * Images are ids under assetsPath; extendedData is a JSON string the app reads itself.
 */
public class LoyaltyCard {

    public int loyaltyCardId;

    public String title;

    public String description;

    public String cardImage;

    public int weighting;

    public String termsAndConditions;

    public String assetsPath;

    public String extendedData;

    /**
     * Points needed to fill the card.
     */
    public int pointsRequired;

    /**
     * Points a new card starts with.
     */
    public int initialPoints;

    /**
     * The consumer's instances of this card; empty until the card is activated.
     */
    public List<LoyaltyCardInstance> instances;

    public int getLoyaltyCardId() {
        return loyaltyCardId;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public String getExtendedData() {
        return extendedData;
    }

    public int getPointsRequired() {
        return pointsRequired;
    }

    public int getInitialPoints() {
        return initialPoints;
    }

    public List<LoyaltyCardInstance> getInstances() {
        return instances;
    }
}
