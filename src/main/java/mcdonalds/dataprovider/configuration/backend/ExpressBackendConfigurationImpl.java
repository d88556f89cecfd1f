/*
 * Supplies image URL prefixes by looking up named URLs in a McdonaldsConfiguration. Promotion
 * images reuse the offer image prefix.
 */
package mcdonalds.dataprovider.configuration.backend;

import android.content.Context;

import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;

public class ExpressBackendConfigurationImpl implements BackendConfiguration {

    /**
     * Both fields are static, so each new instance replaces the configuration and context seen by
     * every earlier instance and subclass.
     */
    private static McdonaldsConfiguration sMcDonaldsConfiguration;
    protected static Context mContext = null;

    public ExpressBackendConfigurationImpl(McdonaldsConfiguration configuration, Context context) {
        sMcDonaldsConfiguration = configuration;
        mContext = context;
    }

	@Override
	public String getOfferImagePrefix() {
        return sMcDonaldsConfiguration.getUrl(
                "URL_PROMOTION_IMAGES").toString();
	}

	@Override
	public String getFoodImagePrefix() {
		return sMcDonaldsConfiguration.getUrl("URL_IMAGES")
                .toString();
	}

    @Override
    public String getPromotionImagePrefix() {
        return getOfferImagePrefix();
    }
}
