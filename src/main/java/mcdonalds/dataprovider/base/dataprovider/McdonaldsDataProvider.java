package mcdonalds.dataprovider.base.dataprovider;

import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.configuration.backend.BackendConfiguration;
import mcdonalds.dataprovider.dataprovider.feature.campaign.CampaignDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.consumer.ConsumerDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.offer.OffersDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.standard.interfaces.ConfigurationDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.venues.GoogleDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.venues.VenuesDataProvider;

/**
 * For building Android applications without any connection to Api code this interface should be implemented.
 * All usage of this interface should go through a factory, in the ideal case the only place in the app to not
 * have Api code is the factory builder. The goal is that all api specific code is inside a pattern library and only
 * instansiated by the factory.
 */
public interface McdonaldsDataProvider {

    /**
     * Returns the specified dataProvider used for configuration stuff.
     *
     * @return ConfigurationDataProvider
     */
    public ConfigurationDataProvider getConfigurationDataProvider();

    /**
     * Returns the specified dataProvider used for account and consumer stuff.
     *
     * @return ConsumerDataProvider
     */
    public ConsumerDataProvider getConsumerDataProvider();

    /**
     * Returns the specified dataProvider used for venue/restaurant stuff.
     *
     * @return VenuesDataProvider
     */
    public VenuesDataProvider getVenuesDataProvider();

    /**
     * Returns the specified dataProvider used for offer and promotion stuff.
     *
     * @return OffersDataProvider
     */
    public OffersDataProvider getOffersDataProvider();

    /**
     * Returns the specified dataProvider used for gMaps and google places stuff.
     *
     * @return GoogleDataProvider
     */
    public GoogleDataProvider getGoogleDataProvider();

    /**
     * Returns the specified dataProvider used for campaign and loyalty stuff.
     *
     * @return CampaignDataProvider
     */
    public CampaignDataProvider getCampaignDataProvider();

    /**
     * Gives the configuration that supplies the urls, keys and feature flags used by the
     * providers.
     */
    public McdonaldsConfiguration getConfiguration();

    /**
     * Gives the backend specific configuration chosen when the providers were set up.
     */
    public BackendConfiguration getBackendConfiguration();
}
