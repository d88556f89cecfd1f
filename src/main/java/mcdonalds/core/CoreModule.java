/*
 * Registers one navigation handler for the external-app URL read from configuration. The handler
 * turns a matching link into a NavPoint: if the link's appId names an installed package it
 * launches that app, otherwise it opens the market details page for marketId, or for appId when
 * marketId is absent. Links without appId give null.
 */
package mcdonalds.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.List;

import mcdonalds.core.module.ModuleBase;
import mcdonalds.core.module.NavPoint;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;

public class CoreModule extends ModuleBase {
    private Context mContext;

    public CoreModule(Context context) {
        super();
        mContext = context;
        Log.d("ModuleManager", "CoreModule Instantiated");

        //register navigation - external application
        String externalAppUrl = ((McdonaldsDataProvider)mContext).getConfiguration().getUrl("APP_URL_EXTERNAL_APP").toString();
        // The context passed in must implement the data-provider type, or the cast above throws
        // ClassCastException before anything is registered.
        registerNavigation(externalAppUrl, new ExternalNavigation());
    }

    /**
     * Inner class so it can use the enclosing module's context for the package manager.
     */
    private class ExternalNavigation implements mcdonalds.core.module.Module.NavigationMatchCallback {
        @Override
        public NavPoint onMatch(String url) {
            Intent intent;
            Uri uri = Uri.parse(url);
            String appId = uri.getQueryParameter("appId");
            if(appId != null) {
                //check if application is installed
                PackageManager pm = mContext.getPackageManager();
                // Flag 0 asks for no extra metadata. The loop only compares package names against
                // appId.
                List<ApplicationInfo> packages = pm.getInstalledApplications(0);
                for (ApplicationInfo packageInfo : packages) {
                    if(packageInfo.packageName.equals(appId)) {
                        //open this application
                        intent = pm.getLaunchIntentForPackage(appId);
                        // getLaunchIntentForPackage returns null for a package without a launcher
                        // activity, so the NavPoint can wrap a null intent.
                        return new NavPoint(intent);
                    }
                }
                //application isn't installed - redirect user to google play
                String marketId = uri.getQueryParameter("marketId");
                if(marketId == null)
                    marketId = appId;
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id="+marketId));
                return new NavPoint(intent);
            }
            //invalid link
            return null;
        }
    }
}
