package mcdonalds.core.about;

import android.content.Context;

import mcdonalds.core.module.Module;
import mcdonalds.core.module.ModuleBase;
import mcdonalds.core.module.ModuleManager;
import mcdonalds.core.module.NavPoint;
import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;

/**
 * Opens the About pages: APP_URL_ABOUT_APPLICATION and APP_URL_ABOUT_MCDONALDS (the app menu's
 * About items, the aboutapp and aboutmcd links) each show their page, URL_ABOUT_APPLICATION or
 * URL_ABOUT_MCDONALDS, in the campaign screen, as the legal button shows the terms.
 */
public class AboutModule extends ModuleBase {

    private Context mContext;

    public AboutModule(Context appContext) {
        mContext = appContext;
        registerNavigation(url("APP_URL_ABOUT_APPLICATION"), new PageNavigator("URL_ABOUT_APPLICATION"));
        registerNavigation(url("APP_URL_ABOUT_MCDONALDS"), new PageNavigator("URL_ABOUT_MCDONALDS"));
    }

    private String url(String name) {
        return ((McdonaldsDataProvider) mContext).getConfiguration().getUrl(name).toString();
    }

    private class PageNavigator implements Module.NavigationMatchCallback {
        private final String mPage;

        PageNavigator(String page) {
            mPage = page;
        }

        @Override
        public NavPoint onMatch(String url) {
            return ModuleManager.getManager().mapUrl(url("APP_URL_CAMPAIGN") + "?webAppUrl=" + url(mPage));
        }
    }
}
