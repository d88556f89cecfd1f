/*
 * Maps one configured campaign URL to this module's screen. The constructor reads the URL stored
 * under APP_URL_CAMPAIGN_BLENDED_ICE and registers OldNavigation for it, which opens
 * BlendedIceGenericActivity. The context must be a McdonaldsDataProvider, because the cast is made
 * to read the configuration.
 */
package mcdonalds.blendedice;

import android.content.Context;
import android.content.Intent;

import mcdonalds.blendedice.activity.BlendedIceGenericActivity;
import mcdonalds.core.module.ModuleBase;
import mcdonalds.core.module.NavPoint;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;

public class BlendedIceModule extends ModuleBase {
    private Context mContext;

    public BlendedIceModule(Context context) {
        mContext = context;

        String oldPath = ((McdonaldsDataProvider) mContext).getConfiguration().getUrl("APP_URL_CAMPAIGN_BLENDED_ICE").toString();
        registerNavigation(oldPath, new OldNavigation());


   }

    /**
     * Builds a new intent on every match and ignores the matched URL string.
     */
    private class OldNavigation implements mcdonalds.core.module.Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String url) {
            Intent intent = new Intent(mContext, BlendedIceGenericActivity.class);

            NavPoint navPoint = new NavPoint(intent);
            return navPoint;
        }
    }
}
