/*
 * Registers two URL patterns with the module navigation system, and both resolve to a NavPoint
 * that opens CampaignActivity with the matched URL in the ACTIVITY_URL extra. The patterns are
 * read from the configuration, so the given Context must implement McdonaldsDataProvider.
 */
package mcdonalds.webview;

import android.content.Context;
import android.content.Intent;

import mcdonalds.core.module.Module;
import mcdonalds.core.module.ModuleBase;
import mcdonalds.core.module.NavPoint;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;
import mcdonalds.webview.activity.CampaignActivity;

public class WebViewModule extends ModuleBase {
    private Context mContext;

    public WebViewModule (Context appContext) {
        mContext = appContext;

        McdonaldsConfiguration.Url oldUrl = ((McdonaldsDataProvider)mContext).getConfiguration
                ().getUrl("APP_URL_CAMPAIGN");
        // The configured campaign URL is registered exactly as it is read.
        registerNavigation(oldUrl.toString(), new OldNavigation());

        McdonaldsConfiguration.Url internalLinkScheme = ((McdonaldsDataProvider)mContext).getConfiguration
                ().getUrl("APP_URL_INTERNAL_LINK_SCHEME");
        // Registered as the configured internal link scheme with "webapp" appended, so a scheme
        // string s is matched as s followed by webapp.
        registerNavigation(internalLinkScheme.toString() + "webapp", new McdWebViewNavigator());
    }
        private class McdWebViewNavigator implements Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String url) {
            Intent campaignIntent = new Intent(mContext, CampaignActivity.class);
            // CampaignActivity reads this extra key in onCreate, so the two names must stay equal.
            campaignIntent.putExtra("ACTIVITY_URL", url);
            NavPoint navPoint = new NavPoint(campaignIntent);
            return navPoint;
        }
    }

    private class OldNavigation implements Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String url) {
            Intent campaignIntent = new Intent(mContext, CampaignActivity.class);
            campaignIntent.putExtra("ACTIVITY_URL", url);
            NavPoint navPoint = new NavPoint(campaignIntent);
            return navPoint;
        }
    }
}
