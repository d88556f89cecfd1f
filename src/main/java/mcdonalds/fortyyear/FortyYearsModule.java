/*
 * Registers a navigation route for the URL stored in the app configuration under
 * "APP_URL_CAMPAIGN_40_YEARS", answering each match with a NavPoint that opens FortyYearActivity.
 * The passed context must implement McdonaldsDataProvider, or the cast throws ClassCastException.
 */
package mcdonalds.fortyyear;

import android.content.Context;
import android.content.Intent;

import mcdonalds.core.module.ModuleBase;
import mcdonalds.core.module.NavPoint;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;

public class FortyYearsModule extends ModuleBase {
    private Context mContext;

    public FortyYearsModule(Context appContext) {
        mContext = appContext;
        String oldUrl = ((McdonaldsDataProvider)mContext).getConfiguration().getUrl("APP_URL_CAMPAIGN_40_YEARS").toString();
        registerNavigation(oldUrl, new Navigator());
    }

    private class Navigator implements mcdonalds.core.module.Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String url) {
            // The matched url is ignored; every match opens the same activity with no extras.
            Intent intent = new Intent(mContext, FortyYearActivity.class);

            NavPoint navPoint = new NavPoint(intent);
            return navPoint;
        }
    }
}
