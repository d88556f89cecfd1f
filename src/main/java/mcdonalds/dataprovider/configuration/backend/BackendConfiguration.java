package mcdonalds.dataprovider.configuration.backend;

/**
 * Represents a backend configuration, which differs between vmob and express.
 */
public interface BackendConfiguration {

    /**
     * Each prefix may be null when the configuration is not available.
     */
    public String getOfferImagePrefix();
    public String getFoodImagePrefix();
    public String getPromotionImagePrefix();


}
