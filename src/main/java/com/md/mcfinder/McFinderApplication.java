package com.md.mcfinder;

import android.app.Application;

import mcdonalds.core.lib.helpers.PreferenceHelper;
import mcdonalds.core.lib.helpers.TrackerService;
import mcdonalds.core.module.ModuleManager;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.dataprovider.configuration.McdonaldsConfigurationBase;
import mcdonalds.dataprovider.configuration.backend.BackendConfiguration;
import mcdonalds.dataprovider.dataprovider.feature.campaign.CampaignDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.consumer.ConsumerDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.offer.OffersDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.standard.interfaces.ConfigurationDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.venues.GoogleDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.venues.VenuesDataProvider;

/**
 * The app's start: builds the configuration and its data providers, sets the tracker and loads
 * the modules named by res/xml/module_*.xml.
 */
public class McFinderApplication extends Application implements McdonaldsDataProvider {

    private McdonaldsConfigurationBase mConfiguration;

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceHelper.init(this);

        mConfiguration = new McFinderConfiguration(this);
        mConfiguration.init();
        TrackerService.setTracker(mConfiguration.getTracker());

        ModuleManager.instantiateModuleManager(this);
        ModuleManager.getManager().loadModules(R.xml.class);
    }

    @Override
    public ConfigurationDataProvider getConfigurationDataProvider() {
        return mConfiguration.getConfigurationDataProvider();
    }

    @Override
    public ConsumerDataProvider getConsumerDataProvider() {
        return mConfiguration.getConsumerDataProvider();
    }

    @Override
    public VenuesDataProvider getVenuesDataProvider() {
        return mConfiguration.getVenuesDataProvider();
    }

    @Override
    public OffersDataProvider getOffersDataProvider() {
        return mConfiguration.getOffersDataProvider();
    }

    @Override
    public GoogleDataProvider getGoogleDataProvider() {
        return mConfiguration.getGoogleDataProvider();
    }

    @Override
    public CampaignDataProvider getCampaignDataProvider() {
        return mConfiguration.getCampaignDataProvider();
    }

    @Override
    public McdonaldsConfiguration getConfiguration() {
        return mConfiguration;
    }

    @Override
    public BackendConfiguration getBackendConfiguration() {
        return mConfiguration.getBackendConfiguration();
    }
}
