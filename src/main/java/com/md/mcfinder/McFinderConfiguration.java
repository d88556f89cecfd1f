package com.md.mcfinder;

import android.content.Context;

import mcdonalds.dataprovider.configuration.McdonaldsConfigurationBase;
import mcdonalds.dataprovider.configuration.McdonaldsFeature;
import mcdonalds.dataprovider.configuration.analytics.GoogleAnalyticsTrackerImpl;
import mcdonalds.dataprovider.configuration.analytics.VMobTrackerImpl;

/**
 * The app's configuration: the backend urls (under the server base of the "mcfinder.server" setting),
 * the app's own navigation urls, keys, data and features (the "mcfinder.features" setting, a comma
 * separated list of McdonaldsFeature names). Both settings are read from the system properties and
 * default to the string resources config_server and config_features.
 */
public class McFinderConfiguration extends McdonaldsConfigurationBase {
    public static final String SETTING_SERVER = "mcfinder.server";
    public static final String SETTING_FEATURES = "mcfinder.features";

    private static final String APP = "http://apps.restaurant.example/se/app/";

    private final Context mContext;
    private final String mServer;

    public McFinderConfiguration(Context context) {
        mContext = context;
        mServer = System.getProperty(SETTING_SERVER, context.getString(R.string.config_server));
    }

    @Override
    public void setupDebug() {
        useDebug(false);
    }

    @Override
    public void setupData() {
        addData("center", "59.3326,18.0649");
        addData("url_scheme_for_external_app", "mcfinder");
    }

    @Override
    public void setupKey() {
        addKey("EXPRESS_API_COUNTRY_NAME", "se");
        addKey("EXPRESS_API_KEY", "mcfinder-android");
        addKey("EXPRESS_API_SECRET", "mcfinder-express-secret");
        addKey("FACEBOOK_APP_ID", "100000000000001");
        addKey("GCM_SENDER_ID", "100000000001");
        addKey("GOOGLE_DIRECTIONS_API_LANGUAGE", "sv");
        addKey("GOOGLE_GEOCODING_API_CLIENT_ID", "");
        addKey("GOOGLE_GEOCODING_API_REGION", "se");
        addKey("GOOGLE_GEOCODING_API_SIGNATURE_KEY", "");
        addKey("GOOGLE_PLACES_API_BROWSER_KEY", "mcfinder-places-key");
        addKey("HOCKEY_APP_ID", "mcfinder-hockey-id");
    }

    @Override
    public void setupUrl() {
        // the app's own navigation urls
        addUrl("APP_URL_LOGIN_OR_SETTINGS", APP + "login/");
        addUrl("APP_URL_PROMOTIONS", APP + "news/");
        addUrl("APP_URL_MENUS", APP + "menus/");
        addUrl("APP_URL_GUIDES", APP + "guides/");
        addUrl("APP_URL_MAP", APP + "map/");
        addUrl("APP_URL_OFFERS", APP + "offers/");
        addUrl("APP_URL_ABOUT_APPLICATION", APP + "aboutapplication/");
        addUrl("APP_URL_ABOUT_MCDONALDS", APP + "aboutmcdonalds/");
        addUrl("APP_URL_CAMPAIGN", APP + "campaign/");
        addUrl("APP_URL_CAMPAIGN_40_YEARS", APP + "campaign40years/");
        addUrl("APP_URL_CAMPAIGN_BLENDED_ICE", APP + "campaignblendedice/");
        addUrl("APP_URL_EXTERNAL_APP", APP + "externalapp/");
        addUrl("APP_URL_GO_N_GET", APP + "gonget/");
        addUrl("APP_URL_QR", APP + "qr/");
        addUrl("APP_URL_SOUNDBOARD", APP + "soundboard/");
        addUrl("APP_URL_INTERNAL_LINK_SCHEME", "mcd://");

        // the feed and campaign backend
        useProvider(PROVIDER_EXAIT);
        addUrl("URL_UPDATE", mServer + "/feed/version");
        addUrl("URL_APP_MENU", mServer + "/feed/appmenu");
        addUrl("URL_REGISTER_FACEBOOK_AD_ID", mServer + "/feed/facebookadid");
        addUrl("URL_DYNAMIC_WHITELIST", mServer + "/feed/whitelist");
        addUrl("URL_GUIDES", mServer + "/feed/guides");
        addUrl("URL_CARDS", mServer + "/feed/cards");
        addUrl("URL_RESTAURANTS", mServer + "/feed/restaurants");
        addUrl("URL_VOUCHERS", mServer + "/feed/vouchers");
        addUrl("URL_VOUCHER_CLAIM", mServer + "/feed/voucherclaim");
        addUrl("URL_ACTIVATE_OFFER", mServer + "/feed/activateoffer");
        addUrl("URL_VALIDATE_SCAN_CODE", mServer + "/feed/scancode");
        addUrl("URL_REGISTER_GCM", mServer + "/feed/gcm");
        addUrl("URL_CAMPAIGN_JOURNEY_START_UP", mServer + "/campaign/journeystart");
        addUrl("URL_CAMPAIGN_SIGN_UP", mServer + "/campaign/signup");
        addUrl("URL_CAMPAIGN_TAP", mServer + "/campaign/tap");
        addUrl("URL_CAMPAIGN_BLENDED_ICE", mServer + "/campaign/blendedice");
        addUrl("URL_REGIONAL_CAMPAIGN", mServer + "/campaign/regional");
        addUrl("URL_CAMPAIGN_FORTYYEAR_JOURNEY_START", mServer + "/campaign/fortyyear/journeystart");
        addUrl("URL_CAMPAIGN_FORTYYEAR_CLAIM_CODE", mServer + "/campaign/fortyyear/claimcode");
        addUrl("URL_IMAGES", mServer + "/images/");
        addUrl("URL_PROMOTION_IMAGES", mServer + "/images/promotion");
        addUrl("URL_LEGAL_TERMS_AND_CONDITIONS", mServer + "/pages/terms.html");
        addUrl("URL_ABOUT_APPLICATION", mServer + "/pages/aboutapplication.html");
        addUrl("URL_ABOUT_MCDONALDS", mServer + "/pages/aboutmcdonalds.html");

        // the account API
        useProvider(PROVIDER_EXPRESS);
        addUrl("URL_EXPRESS_API", mServer + "/express/api/");
        addUrl("URL_EXPRESS_REGISTER_MOBILE_DEVICE", mServer + "/express/api/");

        // the maps web APIs
        useProvider(PROVIDER_GOOGLE);
        addUrl("URL_GOOGLE_MAPS_GEO_CODE_SERVICE", mServer + "/maps/api/geocode/json");
        addUrl("URL_GOOGLE_NEARBY_SEARCH", mServer + "/maps/api/place/nearbysearch/json");
        addUrl("URL_GOOGLE_MAPS_DIRECTIONS", mServer + "/maps/api/directions/json");
        useProvider(PROVIDER_NONE);
    }

    @Override
    public void setupFeatures() {
        super.setupFeatures();
        String features = System.getProperty(SETTING_FEATURES, mContext.getString(R.string.config_features));
        for (String name : features.split(",")) {
            if (name.trim().length() > 0) {
                mcDonaldsFeatureMap.put(McdonaldsFeature.valueOf(name.trim()), true);
            }
        }
    }

    @Override
    public void setupDataProviders() {
        if (hasFeature(McdonaldsFeature.VMob)) {
            setupVMobDataProviders(mContext);
        } else {
            setupTrompDataProviders(mContext);
        }
    }

    @Override
    protected void setupTracker() {
        if (hasFeature(McdonaldsFeature.VMob)) {
            setTracker(new VMobTrackerImpl(mContext));
        } else {
            setTracker(new GoogleAnalyticsTrackerImpl());
        }
    }
}
