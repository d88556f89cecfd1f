/*
 * Maps navigation strings to food screens by registering route patterns, each with a callback
 * whose onMatch parses the resource as a Uri and returns a NavPoint. The NavPoint holds either the
 * start fragment or an Intent for the category or details activity. Path patterns take the name or
 * id from the last path segment. The two configured legacy URLs and the internal link scheme route
 * by query parameters instead. The inner callbacks read mContext, which the constructor sets
 * before registering them.
 */
package mcdonalds.food;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import mcdonalds.core.module.Module;
import mcdonalds.core.module.ModuleBase;
import mcdonalds.core.module.NavPoint;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.food.activity.FoodCategoryActivity;
import mcdonalds.food.activity.FoodDetailsActivity;
import mcdonalds.food.fragment.FoodStartFragment;

public class FoodModule extends ModuleBase {
    private Context mContext;

    /**
     * The context passed in must implement McdonaldsDataProvider, because the configuration
     * lookups cast it; any other context fails with ClassCastException during construction.
     */
    public FoodModule(Context applicationContext)
    {
        Log.d("ModuleManager", "FoodModule Instantiated");
        mContext = applicationContext;

        registerNavigation("/Food", new FoodNavigation());
        registerNavigation("/Food/Category/*", new FoodCategoryNavigation());
        registerNavigation("/Food/*", new FoodItemNavigation());

        McdonaldsConfiguration.Url url = ((McdonaldsDataProvider)mContext).getConfiguration().getUrl("APP_URL_MENUS");
        registerNavigation(url.toString(), new OldFoodNavigation());
        registerNavigation(((McdonaldsDataProvider)mContext).getConfiguration().getUrl("APP_URL_GUIDES").toString(), new OldFoodNavigation());

        // Internal Links
        url = ((McdonaldsDataProvider) mContext).getConfiguration().getUrl("APP_URL_INTERNAL_LINK_SCHEME");
        // The Url is joined through its toString, so the pattern is the scheme URL followed
        // directly by "food" with no separator added here.
        registerNavigation(url + "food",new FoodInternalSchemeNavigation());
    }

    /**
     * Serves both legacy configured URLs, choosing the screen from query parameters.
     */
    private class OldFoodNavigation implements Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String resource) {
            NavPoint navPoint;
            Uri uri = Uri.parse(resource);
            String itemId = uri.getQueryParameter("foodId");
            // foodId is checked before sectionTitle, so "?foodId=12&sectionTitle=Drinks" opens
            // details for "12"; with neither parameter present the start fragment is shown.
            if(itemId != null)
            {
                // Details for item
                Intent intent = FoodDetailsActivity.getIntent(mContext, itemId);
                navPoint = new NavPoint(intent);
            }
            else {
                itemId = uri.getQueryParameter("sectionTitle");
                if(itemId != null)
                {
                    // Category for item
                    Intent intent = FoodCategoryActivity.getIntent(mContext, itemId);
                    navPoint = new NavPoint(intent);
                }
                else {
                    navPoint = new NavPoint(new FoodStartFragment());
                }
            }

            return navPoint;
        }
    }

    private class FoodNavigation implements Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String resource) {
            return new NavPoint(new FoodStartFragment());
        }
    }

    private class FoodCategoryNavigation implements Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String resource) {
            Uri uri = Uri.parse(resource);
            // For "/Food/Category/Drinks" this yields "Drinks", URL-decoded by Uri.
            String categoryName = uri.getLastPathSegment();

            Intent intent = FoodCategoryActivity.getIntent(mContext, categoryName);

            NavPoint navPoint = new NavPoint(intent);
            return navPoint;
        }
    }

    private class FoodItemNavigation implements Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String resource) {
            Uri uri = Uri.parse(resource);
            // For "/Food/123" this yields "123", passed unchanged as the item id.
            String itemId = uri.getLastPathSegment();

            Intent intent = FoodDetailsActivity.getIntent(mContext, itemId);

            NavPoint navPoint = new NavPoint(intent);
            return navPoint;
        }
    }

    /**
     * Same priority as OldFoodNavigation, but the item id comes from the "productId" parameter
     * instead of "foodId".
     */
    private class FoodInternalSchemeNavigation implements Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String resource) {
            NavPoint navPoint;
            Uri uri = Uri.parse(resource);
            String itemId = uri.getQueryParameter("productId");
            if (itemId != null) {
                // Details for item
                Intent intent = FoodDetailsActivity.getIntent(mContext, itemId);
                navPoint = new NavPoint(intent);
            } else {
                itemId = uri.getQueryParameter("sectionTitle");
                if (itemId != null) {
                    // Category for item
                    Intent intent = FoodCategoryActivity.getIntent(mContext, itemId);
                    navPoint = new NavPoint(intent);
                } else {
                    navPoint = new NavPoint(new FoodStartFragment());
                }
            }

            return navPoint;
        }
    }
}
