/*
 * Registers the restaurant module's URL routes and turns each matched URL into a navigation
 * target. The constructor binds four patterns, two built from configured URLs and two fixed paths,
 * each to a NavigationMatchCallback. Each callback returns a NavPoint that wraps either an Intent
 * for RestaurantDetailsActivity carrying the restaurant id under INTENT_KEY_RESTAURANT_ITEM_ID, or
 * a new RestaurantsFragment with no preselected restaurant. The context passed in must implement
 * McdonaldsDataProvider, since the constructor casts it to read those URLs.
 */
package mcdonalds.restaurants;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mcdonalds.core.module.ModuleBase;
import mcdonalds.core.module.NavPoint;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.restaurants.activity.RestaurantDetailsActivity;

public class RestaurantsModule extends ModuleBase {

    // Context for resolving module properties
    private Context mContext;

    /**
     * Kept so the callbacks can build intents with it; both casts below throw if it is not a
     * McdonaldsDataProvider.
     */
    public RestaurantsModule(final Context appContext) {
        mContext = appContext;

        // old map url navigation
        McdonaldsConfiguration.Url oldUrl = ((McdonaldsDataProvider) mContext).getConfiguration().getUrl(
                "APP_URL_MAP");
        // The pattern is the configured APP_URL_MAP string, taken as is.
        registerNavigation(oldUrl.toString(), new OldNavigation());

        // new url navigation for restaurant module
        registerNavigation("/Restaurants",
                new Navigation());

        // url navigation for a single restaurant
        registerNavigation("/Restaurants/*",
                new RestaurantNavigation());

        // internal link scheme navigation for restaurants module
        McdonaldsConfiguration.Url internalLinkScheme = ((McdonaldsDataProvider) mContext).getConfiguration().getUrl(
                "APP_URL_INTERNAL_LINK_SCHEME");
        registerNavigation(
                internalLinkScheme.toString() + "restaurants",
                new RestaurantInternalSchemeNavigation());
    }

    private class RestaurantInternalSchemeNavigation implements mcdonalds.core.module.Module.NavigationMatchCallback {

        @Override
        public NavPoint onMatch(final String url) {

            Uri uri = Uri.parse(url);
            // Query parameter names are case-sensitive, so this key and OldNavigation's
            // "restaurantid" match differently spelled URLs.
            String foodId = uri.getQueryParameter(
                    "restaurantId");

            NavPoint np;
            if (foodId != null) {
                Intent intent = new Intent(mContext, RestaurantDetailsActivity.class);
                intent.putExtra("INTENT_KEY_RESTAURANT_ITEM_ID", foodId);
                np = new NavPoint(intent);
            } else {
                np = new NavPoint(RestaurantsFragment.newInstance(null));
            }

            return np;
        }
    }

    /**
     * Same routing as the internal-scheme callback, but reads the lowercase "restaurantid"
     * parameter.
     */
    private class OldNavigation implements mcdonalds.core.module.Module.NavigationMatchCallback {

        @Override
        public NavPoint onMatch(final String url) {

            Uri uri = Uri.parse(url);
            String foodId = uri.getQueryParameter(
                    "restaurantid");

            NavPoint np;
            if (foodId != null) {
                Intent intent = new Intent(mContext, RestaurantDetailsActivity.class);
                intent.putExtra("INTENT_KEY_RESTAURANT_ITEM_ID", foodId);
                np = new NavPoint(intent);
            } else {
                np = new NavPoint(RestaurantsFragment.newInstance(null));
            }

            return np;
        }
    }

    private class RestaurantNavigation implements mcdonalds.core.module.Module.NavigationMatchCallback {

        @Override
        public NavPoint onMatch(final String url) {

            Uri uri = Uri.parse(url);
            // "/Restaurants/42" yields "42"; the result is null only when the URL has no path
            // segments, which falls back to the restaurants screen.
            String restaurantId = uri.getLastPathSegment();

            NavPoint np;
            if (restaurantId != null) {
                Intent intent = new Intent(mContext, RestaurantDetailsActivity.class);
                intent.putExtra("INTENT_KEY_RESTAURANT_ITEM_ID",
                        restaurantId);
                np = new NavPoint(intent);
            } else {
                np = new NavPoint(RestaurantsFragment.newInstance(null));
            }

            return np;
        }
    }

    /**
     * Every match opens the restaurants screen with a null id, whatever the URL contains.
     */
    private class Navigation implements mcdonalds.core.module.Module.NavigationMatchCallback {

        @Override
        public NavPoint onMatch(final String url) {
            NavPoint np = new NavPoint(RestaurantsFragment.newInstance(null));
            return np;
        }
    }
}
