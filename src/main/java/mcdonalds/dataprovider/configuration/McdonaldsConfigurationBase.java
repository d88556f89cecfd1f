/*
 * A template for an app configuration. init runs a fixed sequence of setup hooks that subclasses
 * fill with debug mode, data, keys, urls, data providers and a tracker, while this class stores
 * the lookups and default feature switches. The order matters because the two-value addUrl and
 * addKey overloads pick debug or release values from the debug flag set first. The data providers,
 * built after the lookups are filled, receive this object. Two helpers each build a complete
 * provider set over one shared Volley request queue, one for the VMob backend and one for the
 * Express/Exait backend.
 */
package mcdonalds.dataprovider.configuration;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.apegroup.network.volley.StandardErrorListener;

import java.util.HashMap;
import java.util.Map;

import mcdonalds.dataprovider.base.error.MissingDataException;
import mcdonalds.dataprovider.configuration.analytics.Tracker;
import mcdonalds.dataprovider.configuration.backend.BackendConfiguration;
import mcdonalds.dataprovider.configuration.backend.ExpressBackendConfigurationImpl;
import mcdonalds.dataprovider.configuration.backend.VMobBackendConfigurationImpl;
import mcdonalds.dataprovider.dataprovider.feature.campaign.CampaignDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.campaign.CampaignDataProviderImpl;
import mcdonalds.dataprovider.dataprovider.feature.consumer.ConsumerDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.consumer.ExpressConsumerDataProviderImpl;
import mcdonalds.dataprovider.dataprovider.feature.consumer.VMobExpressConsumerDataProviderImpl;
import mcdonalds.dataprovider.dataprovider.feature.offer.ExaitOffersDataProviderImpl;
import mcdonalds.dataprovider.dataprovider.feature.offer.OffersDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.offer.VMobOffersDataProviderImpl;
import mcdonalds.dataprovider.dataprovider.feature.standard.ExpressConfigurationDataProviderImpl;
import mcdonalds.dataprovider.dataprovider.feature.standard.VMobConfigurationProviderImpl;
import mcdonalds.dataprovider.dataprovider.feature.standard.interfaces.ConfigurationDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.venues.ExaitVenuesDataProviderImpl;
import mcdonalds.dataprovider.dataprovider.feature.venues.GoogleDataProvider;
import mcdonalds.dataprovider.dataprovider.feature.venues.GoogleDataProviderImpl;
import mcdonalds.dataprovider.dataprovider.feature.venues.VMobVenuesDataProviderImpl;
import mcdonalds.dataprovider.dataprovider.feature.venues.VenuesDataProvider;

public abstract class McdonaldsConfigurationBase implements McdonaldsConfiguration {
    // data
    public Map<McdonaldsFeature, Boolean> mcDonaldsFeatureMap;
    private boolean mUseDebug = false;
    /**
     * The provider stamped onto urls added through the overloads that take no provider argument.
     */
    private String mCurProvider = PROVIDER_NONE;
    /**
     * These three maps are filled by the setup hooks; adding the same id again replaces the
     * earlier value.
     */
    private Map<String, String> mData = new HashMap<String, String>();
    private Map<String, String> mKeys = new HashMap<String, String>();
    private Map<String, Url> mUrls = new HashMap<String, Url>();

    // devs
    private String mDeveloper = "";

    // profiles
    private String mProfile = "";

    // to be set by implementors
    protected GoogleDataProvider mGoogleDataProvider;

    /**
     * Keys stored per developer under id + "_" + developer name; useDevKey reads the entry for the
     * developer chosen with setDeveloper.
     */
    private Map<String, String> mDevKeys = new HashMap<String, String>();
    /**
     * Keys stored per profile under id + "_" + profile name; useProfileKey reads the entry for the
     * profile chosen with setProfile.
     */
    private Map<String, String> mProfileKeys = new HashMap<String, String>();
    // filled by implementors
    private Tracker mTracker;
    protected CampaignDataProvider mCampaignDataProvider;
    protected ConfigurationDataProvider mConfigurationDataProvider;
    protected ConsumerDataProvider mConsumerDataProvider;
    protected BackendConfiguration mBackendConfiguration;
    protected VenuesDataProvider mVenuesDataProvider;
    protected OffersDataProvider mOffersDataProvider;

    /**
     * Created by either setup helper and passed to every provider it builds, so they all share one
     * queue.
     */
    protected RequestQueue mRequestQueue;

    /**
     * setupDebug must come first, because the two-value add overloads read mUseDebug when they
     * store a value, and changing it later does not alter stored entries. Data providers are built
     * only after data, keys, urls and features exist, since they are handed this object.
     */
    public void init() {
        setupDebug();
        setupData();
        setupKey();
        setupUrl();
        setupFeatures();
        setupDataProviders();
        setupTracker();
    }

    public abstract void setupDebug();

    public abstract void setupData();

    public abstract void setupKey();

    public abstract void setupUrl();

    public abstract void setupDataProviders();

    protected abstract void setupTracker();

    /**
     * Writes each listed feature as off and replaces any previous map, so a subclass that enables
     * features must do so after this runs, for example by overriding it and calling super first.
     */
    public void setupFeatures() {
        mcDonaldsFeatureMap = new HashMap<McdonaldsFeature, Boolean>();
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFNordicTutorial, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFOCRscanner, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFRestaurantNoCallButton, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFLongerCoffeeCardCode, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFCreateAccountTermsDialog, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFAppStartGCMDialog, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFAboutAppSectionLayout, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFMapSearchSigned, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFTutorial, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFMapUsingImperial, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFLegalButton, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFRestaurantAddressUKStyle, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFPromotionShortcutButtons, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFHideIngredientsInNutrition, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFAccountUseDeviceID, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFUKVoucherWallet, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFUKAlleryguideAsFoodMenu, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFColorRed, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFHideCardsShareAndInfo, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.VMob, false);
        mcDonaldsFeatureMap.put(McdonaldsFeature.CFBeaconKatalysator, false);
    }

    @Override
    public boolean hasFeature(McdonaldsFeature feature) {
        // Throws NullPointerException if called before setupFeatures or for a feature the map does
        // not contain.
        return mcDonaldsFeatureMap.get(feature);
    }

    @Override
    public Url getUrl(String id) throws MissingDataException {
        // Unlike getKey, which declares it, this throws the unchecked MissingDataException for an
        // unknown id rather than returning null.
        Url u = mUrls.get(id);
        if (u == null) {
            throw new MissingDataException("Missing Url for key: " + id);
        } else {
            return u;
        }
    }

    @Override
    public String getKey(String id) throws MissingDataException {
        String k = mKeys.get(id);
        if (k == null) {
            throw new MissingDataException("Missing Key for \"key\": " + id);
        } else {
            return k;
        }
    }

    @Override
    public String getData(String id) {
        // Also throws MissingDataException for an unknown id, with the same message format as
        // getKey.
        String k = mData.get(id);
        if (k == null) {
            throw new MissingDataException("Missing Key for \"key\": " + id);
        } else {
            return k;
        }
    }

    protected void useDebug(boolean useDebug) {
        mUseDebug = useDebug;
    }

    // urls added after this call use this provider until the next call
    public void useProvider(String providerId) {
        mCurProvider = providerId;
    }

    public void addUrl(String id, String releaseUrl) {
        // Uses whichever provider the most recent useProvider call selected, or the empty default.
        addUrl(id, mCurProvider, releaseUrl);
    }

    protected void addUrl(String id, String provider, String releaseUrl) {
        // Each url is wrapped as a NormalUrl; a url added under an existing id replaces the old
        // one.
        mUrls.put(id, new NormalUrl(provider, releaseUrl));
    }

    protected void addUrl(String id, boolean uniqueDebug, String releaseUrl, String debugUrl) {
        addUrl(id, uniqueDebug, mCurProvider, releaseUrl, debugUrl);
    }

    protected void addUrl(String id, boolean uniqueDebug, String provider, String releaseUrl, String debugUrl) {
        // The debug url is stored only when debug mode is on and the entry is flagged uniqueDebug.
        // Example: with mUseDebug true and uniqueDebug false, releaseUrl is stored.
        if (mUseDebug && uniqueDebug) {
            addUrl(id, provider, debugUrl);
        } else {
            addUrl(id, provider, releaseUrl);
        }
    }

    protected void addKey(String id, String releaseKey) {
        mKeys.put(id, releaseKey);
    }

    protected void addKey(String id, boolean uniqueDebug, String releaseKey, String debugKey) {
        // Follows the same rule as addUrl: debug mode and the uniqueDebug flag must both be true
        // for debugKey to be stored.
        if (mUseDebug && uniqueDebug) {
            addKey(id, debugKey);
        } else {
            addKey(id, releaseKey);
        }
    }

    protected void addData(String key, String releaseData) {
        mData.put(key, releaseData);
    }

    protected void setDeveloper(String developerName) {
        mDeveloper = developerName;
    }

    protected void addDevKey(String id, String developerName, String key) {
        // Example: id maps and developer dev1 are stored under maps_dev1.
        mDevKeys.put(id + "_" + developerName, key);
    }

    protected String useDevKey(String id) {
        String r = mDevKeys.get(id + "_" + mDeveloper);
        // Returns an empty string when the current developer has no key for this id, including
        // when no developer was set.
        return r != null ? r : "";
    }

    protected void setProfile(String profile) {
        mProfile = profile;
    }

    protected void addProfileKey(String id, String profileName, String key) {
        mProfileKeys.put(id + "_" + profileName, key);
    }

    protected String useProfileKey(String id) {
        String r = mProfileKeys.get(id + "_" + mProfile);
        // Returns an empty string when the current profile has no key for this id, as useDevKey
        // does.
        return r != null ? r : "";
    }

    protected void setTracker(Tracker tracker) {
        mTracker = tracker;
    }

    public ConfigurationDataProvider getConfigurationDataProvider() {
        return mConfigurationDataProvider;
    }

    protected void setupVMobDataProviders(Context context) {
        // Each call creates a new queue and overwrites every provider field, so a subclass calls
        // one helper once from setupDataProviders.
        mRequestQueue = Volley.newRequestQueue(context);
        // Only the configuration provider gets a StandardErrorListener.
        mConfigurationDataProvider = new VMobConfigurationProviderImpl(context, this, new StandardErrorListener(), mRequestQueue);

        mConsumerDataProvider = new VMobExpressConsumerDataProviderImpl(context, this, mRequestQueue);

        mVenuesDataProvider = new VMobVenuesDataProviderImpl(context, this, mRequestQueue);
        mOffersDataProvider = new VMobOffersDataProviderImpl(context, this, mRequestQueue);
        mGoogleDataProvider = new GoogleDataProviderImpl(context, this, mRequestQueue);
        mCampaignDataProvider = new CampaignDataProviderImpl(context, this, mRequestQueue);

        // The backend configuration is built last and receives the context but not the request
        // queue.
        mBackendConfiguration = new VMobBackendConfigurationImpl(this, context);
    }

    protected void setupTrompDataProviders(Context context) {
        // This set uses the Express and Exait providers, while the Google and campaign providers
        // are the same classes as in the VMob set.
        mRequestQueue = Volley.newRequestQueue(context);

        mConfigurationDataProvider = new ExpressConfigurationDataProviderImpl(context, this, new StandardErrorListener(), mRequestQueue);

        // The consumer provider here is the only one built without a Context.
        mConsumerDataProvider = new ExpressConsumerDataProviderImpl(this, mRequestQueue);

        mVenuesDataProvider = new ExaitVenuesDataProviderImpl(context, this, mRequestQueue);
        mOffersDataProvider = new ExaitOffersDataProviderImpl(context, this, mRequestQueue);
        mGoogleDataProvider = new GoogleDataProviderImpl(context, this, mRequestQueue);
        mCampaignDataProvider = new CampaignDataProviderImpl(context, this, mRequestQueue);

        mBackendConfiguration = new ExpressBackendConfigurationImpl(this, context);
    }

    public BackendConfiguration getBackendConfiguration() {
        return mBackendConfiguration;
    }

    public ConsumerDataProvider getConsumerDataProvider() {
        return mConsumerDataProvider;
    }

    public VenuesDataProvider getVenuesDataProvider() {
        return mVenuesDataProvider;
    }

    public OffersDataProvider getOffersDataProvider() {
        return mOffersDataProvider;
    }

    public GoogleDataProvider getGoogleDataProvider() {
        return mGoogleDataProvider;
    }

    public CampaignDataProvider getCampaignDataProvider() {
        return mCampaignDataProvider;
    }

    public Tracker getTracker() {
        return mTracker;
    }

    @Override
    public boolean getUseDebug() {
        return mUseDebug;
    }
}
